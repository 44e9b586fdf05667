/*
 * Reports an activity update to analytics, then asks the list to reload and passes on the changed
 * activity. A null updatedActivity stops it after the connectivity check.
 */
package com.jalvolor.activity.presentation.list

import activitymodels.Activity
import com.jalvolor.common.util.ConnectivityChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class UpdateActivityLambda(
    viewModel: ActivityListViewModel,
    updatedActivity: Activity?,
    val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    val viewModel: ActivityListViewModel
    val updatedActivity: Activity?

    init {
        this.viewModel = viewModel
        this.updatedActivity = updatedActivity
    }

    override suspend operator fun invoke(wrap: CoroutineScope) { val offline = !ConnectivityChecker(viewModel.sessionDependencies().appContext).isConnected
        if (updatedActivity == null) return
        // The priority label comes from the first option whose id equals the priority's string
        // form, otherwise null; a missing deal or lead counts as not archived.
        viewModel.analyticsEvents.trackActivityUpdated().trackActivityUpdated(
                offline,
                updatedActivity,
                activity,
                "activity list",
                activity.priority?.let{ priority -> viewModel.customField().options()?.firstOrNull({it.id == priority.toString ()})?.label},
                updatedActivity.deal?.isArchived == true || updatedActivity.lead?.isArchived == true)
        // Both sends suspend until their channels accept the value, so the stored state is cleared
        // only after the reload and the update have been handed off.
        viewModel.reloadChannel().send(true)
        viewModel.activityUpdateChannel().send(activity)
        // Reset the stored state
        viewModel.rescivedState().update({null})
        }
}
