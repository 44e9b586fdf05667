/*
 * Shows one person's timeline on top of the shared TimelineFragment base and handles the timeline
 * view's callbacks. The person id stored by newInstance is used to build the DI module, to open
 * the new-activity screen and by getTimelineId, which throws if the id is missing or not positive.
 * Clicks on emails, files, activities and notes open the matching screens, while done toggles and
 * file deletes go to the view model. In onCreate the fragment observes the view model's reload,
 * undo, detail and mark-done streams and pushes paging data into the timeline view, and onResume
 * reloads the data on each return.
 */
package com.jalvolor.ui.views.timeline.fragments

import F9.ActivityModel
import Gc.SnackBarHelper
import Hb.NoteParams
import V7.ActivityActionListener
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.activity.ActivityMarkedDone
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.di.dimodules.TimelineDiModule
import com.jalvolor.presentation.timeline.TimelineContract
import com.jalvolor.presentation.timeline.TimelineView
import com.jalvolor.ui.activities.activitydetail.ActivityDetailNavigator
import com.jalvolor.ui.activities.details.timeline.TimelinePersonOrganizationViewModel
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import com.jalvolor.ui.activities.fileopen.FileOpenActivity
import com.jalvolor.ui.activities.fileopen.FileOpenContract
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.util.DialogUtils
import e8.StringRes
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.instance

class PersonTimelineFragment :
    TimelineFragment(),
    TimelineContract.TimelineHost,
    ActivityActionListener {
    /**
     * Resolved from DI by tag, so the module must register the view model under exactly this tag.
     */
    private val viewModel: TimelinePersonOrganizationViewModel by instance(tag = "PersonFlowViewModel")

    // region overrides
    override fun confirmFileDelete(fileSqlId: Long) {
        // When the fragment is detached the context is null, so no dialog is shown and no
        // analytics are sent.
        context?.let { ctx ->
            analytics.timeline.trackDeleteRequested()
            DialogUtils.showConfirmation(
                ctx,
                resources.getString(StringRes.confirmDeleteFileTitle),
                resources.getString(StringRes.confirmDeleteFileMessage),
                {
                    // The file is deleted only from the confirm callback, while the second
                    // callback records the cancellation.
                    viewModel.deleteFile(fileSqlId)
                    analytics.timeline.trackDeleteConfirmed()
                },
                { _, _ -> analytics.timeline.trackDeleteCancelled() }
            )
        }
    }

    override fun createTimelineView(context: Context): TimelineView {
        // Registers this fragment as the host before the view is created, so the view's callbacks
        // reach this fragment.
        timelineHost = this
        return TimelineView(context, source = Source.PERSON_SOURCE)
    }

    override fun getTimelineId(): Long? {
        // Bundle.getLong returns 0 when the key is absent, so a fragment built without newInstance
        // fails the check. For example, newInstance(42) returns 42, and newInstance(0) throws
        // IllegalStateException.
        val personSqlId = requireArguments().getLong(PERSON_SQL_ID)
        check(personSqlId > 0) {
            "Person SQL Id is not provided"
        }
        return personSqlId
    }

    override fun onEmailClick(emailJalvolorId: Long) {
        openEmail(emailJalvolorId)
    }

    override fun onAddActivityClick() {
        openNewActivity()
    }

    override fun onActivityDoneChanged(
        activitySqlId: Long,
        done: Boolean
    ) {
        viewModel.setActivityDone(activitySqlId, done)
    }

    /**
     * Built from the person id, so the arguments must already be set when the DI module is
     * created.
     */
    override fun createDiModule(): (DI.b_2) -> Unit = TimelineDiModule.createModule(getTimelineId())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // LiveData observers tied to the fragment's lifecycle, so they deliver only while the
        // fragment is at least started.
        viewModel.reloadRequests.observe(this) {
            reloadTimeline()
        }

        // Shows the undo snackbar only when the activity was marked done, and undo sets the same
        // activity id back to not done.
        viewModel.undoRequests.observe(this) { (isDone, activityId) ->
            if (isDone) {
                SnackBarHelper.showSnackBarButton(StringRes.activityCompletedMessage, StringRes.undo) {
                    viewModel.setActivityDone(activityId, false)
                }
            }
        }

        viewModel.undoRequests.observe(this) {
            reloadTimeline()
        }

        viewModel.activityDetailRequests.observe(this) {
            openActivityDetail(it)
        }

        viewModel.markDoneRequests.observe(this) {
            markActivityDone(it)
        }

        // collectLatest cancels a submission that is still running when newer paging data arrives.
        // If timelineView is null, that page is skipped.
        lifecycleScope.safeLaunch {
            viewModel.pagingData.collectLatest {
                timelineView?.submitData(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so changes made in screens opened from here show up when the user
        // comes back.
        timelineView?.loadData(source = Source.PERSON_SOURCE)
    }

    private fun openFile(fileSqlId: Long) {
        context ?: return
        FileOpenActivity.open(null, FileOpenContract.FileOpenMode.FILE_BROWSE, fileSqlId, parentFragment, analytics)
    }

    override fun onFileClick(fileSqlId: Long) {
        openFile(fileSqlId)
    }

    override fun onActivityClick(activitySqlId: Long) {
        openActivity(activitySqlId)
    }

    override fun onContentChanged(content: String) {
        reloadTimeline()
    }

    override fun onNoteEdit(noteSqlId: Long) {
        openNoteEditor(noteSqlId)
    }

    override fun setProgressVisible(showProgress: Boolean) {
        progressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
    }

    // endregion

    // region private methods
    private fun openActivityDetail(activity: ActivityModel) {
        // Opens the detail only when the activity has an sql id and the fragment is attached;
        // otherwise it does nothing.
        if (activity.sqlId != null && this.activity != null) {
            ActivityDetailNavigator.openDetail(
                activity = requireActivity(),
                activityItem = activity
            )
        }
    }

    private fun openActivity(activitySqlId: Long) {
        ActivityDetailNavigator.openActivity(
            activity = requireActivity(),
            activityId = activitySqlId,
            source = "person detail"
        )
    }

    private fun openNewActivity() {
        ActivityDetailNavigator.openNew(
            activity = requireActivity(),
            personId = getTimelineId(),
            orgId = null,
            dealId = null,
            source = "person detail"
        )
    }

    private fun openEmail(emailJalvolorId: Long) {
        EmailMessagesActivity.open(requireActivity(), null, emailJalvolorId)
        analytics.timeline.trackEmailOpened("person detail")
    }

    private fun reloadTimeline() {
        // Uses the same source as onResume, so event-driven reloads load the same data.
        loadData(Source.PERSON_SOURCE)
    }

    private fun openNoteEditor(noteSqlId: Long) {
        val noteParams = NoteParams(source = Source.TIMELINE)
        NoteUpdateActivity.openNote(
            context = requireContext(),
            noteSqlId = noteSqlId,
            source = "person detail",
            noteParams = noteParams
        )
    }

    private fun markActivityDone(activity: ActivityModel) {
        // Only records the analytics event; the done state itself changes through setActivityDone.
        analytics.screen.markDone(ActivityMarkedDone.Context.PeopleTimeline, activity)
    }

    // endregion

    companion object {
        const val PERSON_SQL_ID = "PERSON_SQL_ID"

        /**
         * Stores the id under PERSON_SQL_ID, which getTimelineId later reads and checks.
         */
        fun newInstance(personSqlId: Long): PersonTimelineFragment {
            val args = Bundle().apply { putLong(PERSON_SQL_ID, personSqlId) }
            return PersonTimelineFragment().apply { arguments = args }
        }
    }
}
