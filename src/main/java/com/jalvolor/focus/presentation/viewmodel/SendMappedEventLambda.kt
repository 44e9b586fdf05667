/*
 * Suspend lambda that sends an event opening the given activity's detail screen on the view
 * model's navigation channel; the scope it receives is never used.
 */
package com.jalvolor.focus.presentation.viewmodel

import activities.ActivityItem
import kotlinx.coroutines.CoroutineScope
import app.navigation.NavigationEvent

internal class SendMappedEventLambda(
    private val viewModel: FocusViewModel,
    private val activity: ActivityItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.navigationChannel.send(NavigationEvent.NavigateToActivityDetail(activity))
    }
}
