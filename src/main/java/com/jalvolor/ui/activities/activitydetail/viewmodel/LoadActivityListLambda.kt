/*
 * Loads guests for the given activity, stores them on the view model and publishes them to
 * attendee observers, then runs RefreshUiLambda on the IO dispatcher.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class LoadActivityListLambda(
    private val viewModel: ActivityDetailViewModel,
    private val activity: Activity?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val activityGuestList = viewModel.activityGuestsLoader.getActivityGuests(activity?.id)
        // This is stored before the refresh, which reads activityList.
        viewModel.activityList = activityGuestList
        viewModel.observeAttendees.setValue(viewModel.activityList)

        withContext(viewModel.dispatchers.io, RefreshUiLambda(viewModel))
    }
}
