/*
 * Shows the activities related to a call so the user can pick one to pre-fill the call summary, or
 * skip straight to a summary without one. startActivity packs the call's ids, timing and source
 * into an intent, which OverlayHelper starts together with a notification title and description.
 * The fragment reads these values back from its arguments and uses 0 for anything absent. If an
 * activity id is already known, onCreate jumps straight to the call summary and closes. Otherwise
 * the view observes the view model, builds the list when items arrive, and opens the summary when
 * one is selected or the view model asks to finish.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import app.activitylist.ActivityItem
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import router.args.CallSummaryArgs
import app.ui.binding.ListScreenBinding2
import com.jalvolor.analytics.event.callsummary.CallSummaryContext
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.ui.activities.callsummary.CallSummaryFragment
import com.jalvolor.util.OverlayHelper
import app.di.modules.createModuleConfig as createRelatedActivityListConfig
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.resources3.ResourceIds
import com.jalvolor.base.business.data.session.SessionTools

class RelatedPdActivityListFragment : BaseAuthedFragment() {

    companion object {
        /**
         * Creates instance of RelatedPdActivityListFragment and populates its instance variables with arguments that came in.
         * @param arguments - Use call summary arguments to populate instance variables.
         * @return new instance of the RelatedPdActivityListFragment.
         */
        @JvmStatic
        fun newInstance(arguments: Bundle?): RelatedPdActivityListFragment {
            val fragment = RelatedPdActivityListFragment()
            // Arguments are attached only when non-null; with none, readArguments leaves every id
            // at 0, so the list path is taken.
            if (arguments != null) {
                fragment.arguments = arguments
            }
            return fragment
        }

        @JvmStatic
        fun startActivity(
            context: Context,
            personSqlId: Long?,
            dealSqlId: Long?,
            activitySqlId: Long?,
            orgSqlId: Long?,
            leadLocalId: Long?,
            callDurationInMillis: Long?,
            callStartTimeInMillis: Long?,
            callSource: Int,
        ) {
            // Nothing is launched unless at least one of the person, organization, deal, activity
            // or lead ids is present; duration, start time and source alone are not enough.
            if (personSqlId != null || orgSqlId != null || dealSqlId != null || activitySqlId != null || leadLocalId != null) {
                // SINGLE_TOP reuses an instance already on top instead of stacking another, and
                // NEW_TASK is required because the context passed in need not be an activity.
                val intent = Intent(context, RelatedPdActivityListActivity::class.java)
                    .putExtra("personSqlId", personSqlId)
                    .putExtra("dealSqlId", dealSqlId)
                    .putExtra("activitySqlId", activitySqlId)
                    .putExtra("orgSqlId", orgSqlId)
                    .putExtra("leadLocalId", leadLocalId)
                    .putExtra("callDurationInMillis", callDurationInMillis)
                    .putExtra("callStartTimeInMillis", callStartTimeInMillis)
                    .putExtra("callSource", callSource)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                val notificationTitle = context.getString(ResourceIds.callSummaryNotificationTitle)
                val notificationDescription = context.getString(ResourceIds.callSummaryNotificationDescription)
                OverlayHelper.startCallActivity(notificationTitle, notificationDescription, context, intent)
            }
        }
    }

    /**
     * The dependency module is built from the ids held at the moment it is called, and ids not yet
     * read are passed as 0.
     */
    override fun getModuleConfig(): DI.Builder.() -> Unit =
        createRelatedActivityListConfig(
            personSqlId,
            orgSqlId,
            dealSqlId,
            leadLocalId
        )

    /**
     * Zero means "not set" for every id, and the fragment relies on this above all for
     * activitySqlId, to choose between opening the summary directly and showing the list.
     */
    private var personSqlId: Long = 0
    private var orgSqlId: Long = 0
    private var leadLocalId: Long = 0
    private var dealSqlId: Long = 0
    private var activitySqlId: Long = 0
    private var callStartTimeInMillis: Long = 0
    private var callDurationInMillis: Long = 0
    private var callSource = 0

    private val session: SessionTools by instance()

    /**
     * Resolved on first use, which happens in observeViewModel or setupList, both after
     * onViewCreated; the factory comes from the DI container.
     */
    val viewModel: RelatedPdActivityViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory)
            .get(RelatedPdActivityListViewModel::class.java)
    }

    val callUtils: CallUtils by instance()

    private var binding: ListScreenBinding2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read before the activity id is tested below.
        readArguments(arguments)
        // With a known activity the list is bypassed: the summary opens as automatic with no way
        // back, and the host activity is finished.
        if (activitySqlId != 0L) {
            openCallSummary(false)
            activity?.finish()
        }
    }

    private fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            personSqlId = arguments.getLong("personSqlId")
            orgSqlId = arguments.getLong("orgSqlId")
            leadLocalId = arguments.getLong("leadLocalId")
            dealSqlId = arguments.getLong("dealSqlId")
            activitySqlId = arguments.getLong("activitySqlId")
            callStartTimeInMillis = arguments.getLong("callStartTimeInMillis")
            callDurationInMillis = arguments.getLong("callDurationInMillis")
            callSource = arguments.getInt("callSource")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListScreenBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered only when no activity id was given; in the other case onCreate
        // has already opened the summary and finished the activity.
        if (activitySqlId == 0L) {
            observeViewModel()
        }
    }

    private fun setupList(context: Context, pdActivityList: List<ActivityItem>) {
        // Tapping the frame opens a new call summary with no activity selected, and the action
        // button cancels and closes.
        binding?.frameLayout?.setOnClickListener(View.OnClickListener { onNewCallSummaryClick(it) })
        binding?.actionButton?.setOnClickListener(View.OnClickListener { onCloseClick(it) })

        val layoutManager = LinearLayoutManager(context)
        // The view model doubles as the row click listener, so a tap goes to its onItemClick
        // rather than to this fragment.
        val listAdapter = RelatedPdActivityListAdapter(
            context,
            session,
            pdActivityList,
            viewModel
        )
        binding?.itemList?.layoutManager = layoutManager
        binding?.itemList?.adapter = listAdapter
    }

    private fun onNewCallSummaryClick(view: View) {
        // Clearing the id drops any activity chosen before, so the summary is not pre-filled from
        // it.
        activitySqlId = 0
        openCallSummary(true)
    }

    private fun openCallSummary(canGoBack: Boolean) {
        activity?.apply {
            // canGoBack also sets the analytics context: true records CALL_SUMMARY_LIST and false
            // records AUTOMATIC.
            val value = if (canGoBack) CallSummaryContext.CALL_SUMMARY_LIST.value else CallSummaryContext.AUTOMATIC.value
            analyticsManager.activityEvents2.trackCallSummaryDetailsOpened(value)
            CallSummaryFragment.startActivity(
                this,
                CallSummaryArgs(
                    personSqlId = personSqlId,
                    orgSqlId = orgSqlId,
                    leadLocalId = leadLocalId,
                    dealSqlId = dealSqlId,
                    activitySqlId = activitySqlId,
                    callDurationInMillis = callDurationInMillis,
                    callStartTimeInMillis = callStartTimeInMillis,
                    callSource = callSource,
                ),
                canGoBack
            )
        }
    }

    private fun onCloseClick(view: View) {
        // Closing counts as cancelling activity creation: the event is sent first, then the host
        // activity is finished.
        trackCall()
        activity?.finish()
    }

    fun trackCall() {
        // The first argument is passed as null, and CallUtils turns the call source int into a
        // name for the event.
        analyticsManager.activityEvents2.sendActivityCreationCancelled(
            null,
            callUtils.getCallSourceName(callSource)
        )
    }

    private fun observeViewModel() {
        // All four observers use viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again if the view is recreated.
        viewModel.shouldFinish.observe(viewLifecycleOwner, { onSkipCallSummary(it) })
        viewModel.isLoading.observe(viewLifecycleOwner, { hideProgress(it) })
        viewModel.pdActivities.observe(viewLifecycleOwner, { showActivities(it) })
        viewModel.selectedActivityId.observe(viewLifecycleOwner, { onActivityIdChanged(it) })
    }

    private fun hideProgress(isLoading: Boolean) {
        // The indicator is hidden on every emission; the isLoading value itself is not checked.
        binding?.loadingIndicator?.visibility = View.GONE
    }

    private fun showActivities(pdActivityList: List<ActivityItem>?) {
        pdActivityList?.let {
            // An empty list builds no adapter and sends no analytics event, and the content layout
            // stays hidden.
            if (it.isNotEmpty()) {
                if (activitySqlId == 0L) {
                    // Example: three related items arriving with no activity id record a
                    // list-opened event with size 3.
                    analyticsManager.activityEvents2.trackCallSummaryListOpened(it.size)
                }
                context?.apply { setupList(this, it) }
            }
            // Content becomes visible only if the loading indicator is already GONE when the items
            // arrive; if isLoading has not emitted yet, the content stays hidden.
            if (binding?.loadingIndicator?.visibility == View.GONE && it.isNotEmpty()) {
                binding?.contentLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun onSkipCallSummary(shouldFinish: Boolean) {
        // The emitted value is ignored: any emission opens the summary as automatic and closes
        // this screen.
        openCallSummary(false)
        activity?.finish()
    }

    private fun onActivityIdChanged(selectedActivityId: Long?) {
        // A null id is ignored. Otherwise the selected id is stored so that openCallSummary passes
        // it on, and the summary opens with back navigation allowed.
        if (selectedActivityId != null) {
            activitySqlId = selectedActivityId
            openCallSummary(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding lets the view hierarchy be released; every use of binding goes
        // through ?. so a null here is tolerated.
        binding = null
    }
}
