/*
 * Suspend lambda that turns an ItemTypeCountsChanged action into one navigation event and sends it
 * on the view model's navigation channel; the scope it receives goes unused. The counter type
 * alone picks the destination, and only the OVERDUE branch reads the action's counts and
 * openDeals.
 */
package com.jalvolor.focus.presentation.viewmodel

import app.home.NotificationCounterType
import kotlinx.coroutines.CoroutineScope
import app.navigation.NavigationEvent

internal class EventDispatchLambda(
    private val event: FocusAction.ItemTypeCountsChanged,
    private val viewModel: FocusViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each branch awaits the channel's send, so this call finishes only once the chosen event has
     * been handed to the channel.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (event.type) {
            // EMAIL opens the unread filter with only that filter applied and records "focus" as
            // the opening context.
            NotificationCounterType.EMAIL -> viewModel.navigationChannel.send(
                NavigationEvent.NavigateToUnreadFilter(applyUnreadFilterOnly = true, openedFromContext = "focus"),
            )

            NotificationCounterType.MENTION -> viewModel.navigationChannel.send(NavigationEvent.NavigateToSourceScreen("focus"))
            NotificationCounterType.NEARBY -> viewModel.navigationChannel.send(NavigationEvent.NavigateToNearby("focus"))
            NotificationCounterType.LEADS -> viewModel.navigationChannel.send(NavigationEvent.NavigateToLeads("focus"))
            // SYNC and INSIGHTS send fixed events that carry no "focus" context, unlike the other
            // branches.
            NotificationCounterType.SYNC -> viewModel.navigationChannel.send(NavigationEvent.NavigateToSupport)
            // For OVERDUE, secondaryCount (rotten or overdue deals) becomes dealCount and count (overdue
            // activities) becomes activityCount, so keep this pairing if either field changes.
            NotificationCounterType.OVERDUE -> viewModel.navigationChannel.send(
                NavigationEvent.NavigateToPersonSummary(
                    dealCount = event.secondaryCount,
                    activityCount = event.count,
                    openDeals = event.openDeals,
                ),
            )

            NotificationCounterType.INSIGHTS -> viewModel.navigationChannel.send(NavigationEvent.NavigateToInsights)
        }
    }
}
