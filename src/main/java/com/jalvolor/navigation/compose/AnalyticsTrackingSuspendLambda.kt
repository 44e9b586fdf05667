package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade

import kotlinx.coroutines.CoroutineScope

import app.router.screen.Screen

/**
 * Suspend function object that records the delete-account screen opening at most once per call.
 */
internal class AnalyticsTrackingSuspendLambda(
    private val arg: Screen.DeleteMyAccount,
    private val analyticsManager: AnalyticsFacade,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only tracked when the screen was opened from a known context
        if (arg.openedFromContext.length > 0) {
            analyticsManager.accountTracker().trackDeleteMyAccountOpened()
        }
    }
}
