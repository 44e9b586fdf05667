/*
 * Logs analytics for opening the calling preferences screen: run() first sends a screen view
 * through a new FirebaseAnalyticsTracker, then reports the context the screen was opened from,
 * which it reads from the destination's route arguments.
 */
package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade
import analytics.FirebaseAnalyticsTracker
import analytics3.AnalyticsScreen
import app.router.screen.Screen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel3

internal class PreferencesTrackingCoroutine(
    private val analyticsManager: AnalyticsFacade,
    private val destination: Destination<Screen.PreferencesCalling, PreferencesViewModel3>
) {

    fun run() {
        FirebaseAnalyticsTracker().logScreenView(
            screenName = AnalyticsScreen.PREFERENCES_CALLING_SCREEN.value
        )
        analyticsManager.contextEvents.logContext(destination.args.openedFromContext)
    }
}
