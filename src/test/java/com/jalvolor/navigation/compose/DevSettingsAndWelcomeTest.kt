/*
 * Renders two Compose screens in a bare ComponentActivity. The first sets the analytics flag in
 * the DI's FeatureFlagStore to true and shows DevSettingsScreen. It then clicks its one toggleable
 * node twice, checking after each click that the stored flag follows the switch. The second test
 * only checks that WelcomeScreen shows "Welcome".
 */
package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 21.9 (developer settings) and 3.6 (welcome), the graph's two routes without a screen module. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DevSettingsAndWelcomeTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun devSettingsSwitchWritesTheStoredAnalyticsFlag() {
        val di = ApplicationProvider.getApplicationContext<JalvolorApp>().di
        val store = di.direct.instance<FeatureFlagStore>()
        // The flag is set before setContent, so the switch starts in a known on state.
        store.isAnalyticsEnabled = true

        rule.setContent { DevSettingsScreen(di.direct.instance<AnalyticsFacade>(), store) }
        rule.onNodeWithText("Testbox: 0").assertExists()
        // onNode expects a single match, so a second toggleable node would make the assertions on
        // it fail.
        val switch = rule.onNode(isToggleable())
        switch.assertIsOn()

        switch.performClick()
        switch.assertIsOff()
        // performClick waits for the UI to go idle, so the store is read after the click handler
        // has run.
        assertFalse(store.isAnalyticsEnabled)
        switch.performClick()
        assertTrue(store.isAnalyticsEnabled)
    }

    @Test
    fun welcomeShowsTheGreeting() {
        rule.setContent { WelcomeScreen() }
        rule.onNodeWithText("Welcome").assertExists()
    }
}
