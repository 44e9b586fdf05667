/*
 * Writes a new start time for an activity and then, if copies from before and after exist, reports
 * the change to analytics. The report includes offline state, the priority label and whether the
 * activity is linked to something archived.
 */
package com.jalvolor.activity.presentation.list

import activities.Activity

import com.jalvolor.common.util.ConnectivityChecker

import java.util.concurrent.TimeUnit

class ActivityTrackingLauncher(
    private val viewModel: ActivityListViewModel2,
    private val activity: Activity?
) {
    suspend fun launch() {
        // With a null activity, nothing is read, written or tracked.
        activity ?: return
        // This is read before the update so the event can compare the before and after copies.
        val oldActivity = viewModel.activityDataSource.getActivity(activity.id)
        // Seconds become milliseconds, so 90 becomes 90000, and a missing start becomes 0.
        val newActivity = viewModel.activityDataSource.updateActivityTime(
            activity.id,
            TimeUnit.SECONDS.toMillis(activity.activityStartInSeconds ?: 0L)
        )
        val isOffline = !ConnectivityChecker(viewModel.appContextProvider.context).isConnected()

        if (newActivity != null && oldActivity != null) {
            val priorityName = activity.priority?.toInt()?.let {
                viewModel.fields.options?.firstOrNull { option -> option.id == it.toString() }?.label
            }
            // A null deal or lead counts as not archived.
            val isOrphan = newActivity.deal?.isArchived == true || newActivity.lead?.isArchived == true
            viewModel.analyticsFacade.activityUpdateEvents.trackActivityUpdated(
                wasModificationMadeOffline = isOffline,
                changedActivity = newActivity,
                oldActivity = oldActivity,
                from = "activity list",
                priorityValue = priorityName,
                isOrphan = isOrphan
            )
        }
    }
}
