/*
 * Sends analytics for a call summary activity and then saves it on the IO dispatcher. An activity
 * with a remote id takes the update path, which reports an update event. Any other activity is
 * marked as newly created and saved with the create write type. Before branching, the session
 * state is linked to the activity when it has no activity id yet.
 */
package com.jalvolor.domain.callsummary

import app.activity5.Activity2 as Activity
import analytics.AnalyticsFacade
import com.jalvolor.activity.presentation.detail.ActivitySaveUseCase
import com.jalvolor.activity.presentation.detail.ActivityWriteType
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.session.SessionDependencies

internal class CallSummaryHelper(
    private val session: SessionDependencies,
    private val sessionPrefs: PreferencesStorage,
    private val callSource: Int,
    private val pdActivityInteractor: ActivitySaveUseCase,
    private val analyticsManager: AnalyticsFacade,
    private val callUtils: CallActionsProvider
) {

    /**
     * Tracks the call summary [Activity] in analytics and saves it.
     * @param activity the activity to save; it is updated when it already has a remote id, else created
     * @param original the previous state of [activity] when updating, reported to analytics
     * @return the result of saving, paired with the [ActivityWriteType] used
     */

    suspend fun prepareCallSummary(
        activity: Activity,
        original: Activity?
    ): Pair<Boolean, ActivityWriteType> = withContext(Dispatchers.IO) {

        // Link the session state to this activity when none is linked yet
        if (session.state.activityId == 0L) {
            // With no remote id this stores null. Since null is not 0L, later calls will not fill
            // the link in.
            session.state.activityId = if (activity.hasRemoteId) activity.getJalvolorId() else null
        }

        // This detail event is sent on both paths, before the branch.
        analyticsManager.dealActivityEvents.trackActivityDetail("call summary", activity)

        when {
            activity.hasRemoteId -> {
                // Offline is true when there is no connection. Without an original, the activity
                // is compared with itself. The priority is converted to an int, then matched
                // against the stored priorities by the id's string form. For example, priority 2
                // matches the item with id "2" and reports its label, or null when nothing
                // matches. Archived is true if either the linked deal or lead is archived, and a
                // missing link counts as false.
                analyticsManager.dealActivityEvents.trackActivityUpdated(
                    isOffline = !ConnectivityChecker(session.context).isConnected(),
                    pdActivity = activity,
                    originalPdActivity = original ?: activity,
                    openedFromContext = callUtils.getCallSourceName(callSource),
                    priority = activity.priority?.toInt()?.let { priorityId ->
                        sessionPrefs.activityPriorities?.find { item ->
                            item.id == priorityId.toString()
                        }?.label
                    },
                    isArchived = (activity.deal?.isArchived == true) || (activity.lead?.isArchived == true)
                )
                // The early return keeps the update path from reaching the create save below.
                return@withContext pdActivityInteractor.saveActivity(
                    activity = activity,
                    type = ActivityWriteType.Update
                ) to ActivityWriteType.Update
            }
            else -> {
                // The create path reports only the priority event, which uses the same label
                // lookup and archived check.
                analyticsManager.dealActivityEvents.trackActivityPriority(
                    context = callUtils.getCallSourceName(callSource),
                    pdActivity = activity,
                    priority = activity.priority?.toInt()?.let { priorityLabel ->
                        sessionPrefs.activityPriorities?.find { item ->
                            item.id == priorityLabel.toString()
                        }?.label
                    },
                    isArchived = (activity.deal?.isArchived == true) || (activity.lead?.isArchived == true)
                )
                // The flag is set before saving, so the save call sees the activity as new.
                activity.isNewlyCreated = true
            }
        }

        // This save runs only for activities without a remote id.
        return@withContext pdActivityInteractor.saveActivity(
            activity = activity,
            type = ActivityWriteType.Create
        ) to ActivityWriteType.Create
    }
}
