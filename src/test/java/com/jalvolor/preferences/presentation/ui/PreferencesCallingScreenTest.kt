package com.jalvolor.preferences.presentation.ui

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 19.6: the calling preferences, the shell's route as DefaultNavigator and the call sheet open it, on a phone
 * that granted the call permissions: "Log calls made from the app" stores the outgoing-call logging flag.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PreferencesCallingScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun logCallsMadeFromTheAppIsStored() {
        val session = standIn.login()
        val app = session.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS)
        val prefs = session.di.direct.instance<SharedSessionPrefs>()
        assertFalse(prefs.isOutgoingCallLoggingEnabled)
        ActivityScenario.launch<ComposeNavigationActivity>(
            ComposeNavigationActivity.createIntent(app, Screen.PreferencesCalling("preferences")))
        val title = hasText(app.getString(R.string.preference_make_calls_via_app))
        rule.waitUntil(60_000) { rule.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }

        // the outgoing pair and the incoming pair are the screen's last four switches, after one per caller app
        val switches = rule.onAllNodes(isToggleable())
        val logFromApp = switches[switches.fetchSemanticsNodes().size - 4]
        logFromApp.assertIsOff()
        logFromApp.performScrollTo().performClick()
        rule.waitForIdle()
        assertTrue(prefs.isOutgoingCallLoggingEnabled)
        logFromApp.assertIsOn()

        logFromApp.performClick()
        rule.waitForIdle()
        assertFalse(prefs.isOutgoingCallLoggingEnabled)
    }
}
