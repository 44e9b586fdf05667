/*
 * A bottom tab bar over all BottomTab entries. A tab change first tracks TabBarChanged with the
 * labels of the old and new screens, then opens the new screen through ScreenNavigator. Each
 * branch except Focus also records feature usage in FeatureUsagePreferences. The More branch
 * records before it opens; the other branches open first.
 */
package com.jalvolor.uikit.compose.components

import android.app.Activity
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import com.jalvolor.analytics.event.unsorted.TabBarChanged
import featureusage.FeatureUsagePreferences
import app.navigation2.ScreenNavigator
import app.router.screen.Screen
import analytics.AnalyticsFacade
import bottomtab.BottomTab
import bottomtab.BottomTabState

/**
 * This is stateless: [selected] comes from the caller, and a tap only navigates. It does not
 * change the selected tab itself.
 */
@Composable
fun BottomNavigationLegacy(
    activity: Activity,
    selected: BottomTab,
    router: ScreenNavigator,
    analytics: AnalyticsFacade
) {
    // The state lists every BottomTab entry, so all tabs always show.
    JalvolorBottomNavigationBar(
        bottomTabState = BottomTabState(
            selected,
            BottomTab.entries
        ),
        onTabChange = {
            analytics.track(
                TabBarChanged(
                    tabLabel(selected.screen),
                    tabLabel(it.screen)
                )
            )

            when (it.screen) {
                // Focus opens without recording any feature usage.
                Screen.Focus -> {
                    router.openFocusActivity(activity)
                }

                Screen.ActivityList -> {
                    router.openPdActivityListActivity(activity)
                    FeatureUsagePreferences.recordFeatureUsage(
                        activity, FeatureUsagePreferences.Feature.ACTIVITIES_NAVIGATION_BUTTON
                    )
                }

                Screen.ContactsList -> {
                    router.openContactListActivity(activity)
                    FeatureUsagePreferences.recordFeatureUsage(
                        activity, FeatureUsagePreferences.Feature.CONTACTS_NAVIGATION_BUTTON
                    )
                }

                Screen.Pipeline -> {
                    router.openPipeLineFragment(activity)
                    FeatureUsagePreferences.recordFeatureUsage(
                        activity, FeatureUsagePreferences.Feature.PIPELINE_NAVIGATION_BUTTON
                    )
                }

                // In this branch the usage is recorded before the screen opens, the reverse of the
                // branches above.
                Screen.MoreScreen -> {
                    FeatureUsagePreferences.recordFeatureUsage(
                        activity, FeatureUsagePreferences.Feature.MORE_NAVIGATION_BUTTON
                    )
                    router.openMoreScreen(activity)
                }
            }
        }
    )
}
