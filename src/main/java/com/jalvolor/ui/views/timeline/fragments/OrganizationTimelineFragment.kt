/*
 * Shows the timeline of one organization, whose id comes from the fragment arguments set by
 * newInstance. User actions from the timeline view arrive through the listener callbacks and
 * become navigation, confirmation dialogs or calls on the view model taken from DI. In onCreate
 * the fragment observes the view model's events: it reloads the timeline, offers an undo after an
 * activity is marked done, opens activity details and delegates marking done. It also streams the
 * view model's timeline items into the timeline view. Each resume starts another API data load.
 */
package com.jalvolor.ui.views.timeline.fragments

import activityactions.ActivityActionListener
import activitydata.ActivityModel
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.activity.ActivityMarkedDone
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.di.dimodules.DiModules
import com.jalvolor.presentation.timeline.TimelineContract
import com.jalvolor.presentation.timeline.TimelineView
import com.jalvolor.ui.activities.activitydetail.ActivityDetailNavigator
import com.jalvolor.ui.activities.details.timeline.TimelinePersonOrganizationViewModel
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import com.jalvolor.ui.activities.fileopen.FileOpenActivity
import com.jalvolor.ui.activities.fileopen.FileOpenMode
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.util.DialogUtils
import errors.ErrorTypes
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.instance
import snackbar.SnackBarHelper
import strings.StringIds

class OrganizationTimelineFragment : TimelineFragment(), TimelineContract.TimelineHost, ActivityActionListener {

    /**
     * Kodein resolves this lazily on first access and picks the binding by its tag.
     */
    private val viewModel: TimelinePersonOrganizationViewModel by instance(tag = "OrganizationFlowViewModel")

    override fun getDiModule(): DI.b_2.() -> Unit = DiModules.createTimelineFragmentDiModule(timelineId)

    override val timelineId: Long
        get() {
            // Bundle.getLong gives 0 when the key is absent, so a fragment not created through
            // newInstance fails here with IllegalStateException; getDiModule reads this value too.
            val organizationSqlId = requireArguments().getLong(ARG_ORGANIZATION_SQL_ID)
            if (organizationSqlId <= 0) {
                throw IllegalStateException("Organization SQL Id is not provided")
            }
            return organizationSqlId
        }

    override fun createTimelineView(context: Context): TimelineView {
        // Registers this fragment as the inherited listener before the view is built.
        listener = this

        return TimelineView(context, null, 0, Source.ORG_SOURCE)
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun openNoteEditor(noteId: Long) = NoteUpdateActivity.start(
        requireActivity(),
        noteId,
        "organization edit",
        ErrorTypes(Source.TIMELINE)
    )

    fun reloadTimeline() {
        refreshTimeline(Source.ORG_SOURCE)
    }

    override fun onActivitySelected(activityId: Long) {
        openActivity(activityId)
    }

    override fun onActivityDoneChanged(activityId: Long, done: Boolean) {
        viewModel.setActivityDone(activityId, done)
    }

    override fun onFileSelected(fileId: Long) {
        openFile(fileId)
    }

    override fun onDeleteRequested(fileId: Long) {
        // Without a context nothing happens, not even the dialog-shown event. Confirming deletes
        // the file through the view model and logs the deletion; declining logs a cancel.
        context?.let {
            session.analytics.trackDeleteFileDialogShown()

            DialogUtils.showConfirmationDialog(
                context = it,
                title = resources.getString(StringIds.delete_file),
                message = resources.getString(StringIds.permanently_delete_file),
                yesListener = {
                    viewModel.deleteFile(fileId)
                    session.analytics.trackFileDeleted()
                },
                noListener = { _, _ ->
                    session.analytics.trackFileDeleteCancelled()
                }
            )
        }
    }

    /**
     * The new content itself is ignored; any change triggers a full reload.
     */
    override fun onContentChanged(content: String) {
        reloadTimeline()
    }

    override fun onNoteSelected(noteId: Long) = openNoteEditor(noteId)

    override fun onNewActivity() = openNewActivity()

    private fun openNewActivity() = ActivityDetailNavigator.openNewActivityDetail(
        requireActivity(),
        null,
        timelineId,
        null,
        source = "organization edit",
    )

    private fun openActivity(activityId: Long) = ActivityDetailNavigator.openActivityDetailById(
        requireActivity(),
        activityId,
        "organization edit"
    )

    override fun onEmailSelected(emailId: Long) {
        EmailMessagesActivity.start(requireActivity(), null, emailId)
        session.analytics.trackEmailOpened("organization edit")
    }

    private fun openFile(fileId: Long) {
        // Skipped while the fragment has no activity.
        activity?.let {
            FileOpenActivity.openFile(null, FileOpenMode.SPECIFIC_FILE_REMOTE, fileId, parentFragment, session)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume; when timelineView is null, nothing loads.
        timelineView?.initApiDataLoad(Source.ORG_SOURCE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers are tied to the fragment's own lifecycle, not to a view lifecycle.
        viewModel.refreshEvent.observe(this) {
            reloadTimeline()
        }
        viewModel.activityMarkedDoneEvent.observe(this) { (success, activityId) ->
            if (success) {
                // The undo action calls setActivityDone with false for the same id, so the change
                // is only offered for reversal after a successful mark.
                SnackBarHelper.showSnackBarButton(StringIds.activity_marked_done, StringIds.undo) {
                    viewModel.setActivityDone(activityId, false)
                }
            }
        }
        viewModel.openActivityEvent.observe(this) {
            openActivityDetail(it!!)
        }
        viewModel.markActivityDoneEvent.observe(this) {
            markActivityDone(it!!)
        }
        lifecycleScope.safeLaunch {
            // collectLatest cancels work on an older list as soon as a newer one arrives, so the
            // view ends up with the latest value.
            viewModel.timelineItems.collectLatest {
                timelineView?.submitData(it)
            }
        }
    }

    private fun openActivityDetail(activity: ActivityModel) {
        // Activities without a due date, or a fragment with no activity, are ignored without any
        // feedback.
        if (activity.dueDate != null && this.activity != null) {
            ActivityDetailNavigator.openActivityDetail(requireActivity(), activity)
        }
    }

    private fun markActivityDone(activity: ActivityModel) = session.activityMarkDoneHelper.markDone(
        ActivityMarkedDone.Context.OrganizationTimeline,
        activity
    )

    companion object {
        private const val ARG_ORGANIZATION_SQL_ID = "ORGANIZATION_SQL_ID"

        // The id must be positive, otherwise timelineId throws on first access.
        fun newInstance(organizationSqlId: Long): OrganizationTimelineFragment {
            val args = Bundle()
            args.putLong(ARG_ORGANIZATION_SQL_ID, organizationSqlId)

            return OrganizationTimelineFragment().apply {
                arguments = args
            }
        }
    }
}
