/*
 * Shows XiaomiInstructionsCScreen in a plain ComponentActivity and clicks the open-settings text.
 * It then inspects the intent Robolectric recorded as started: the application-details settings
 * action, this package's "package:" URI, and FLAG_ACTIVITY_NEW_TASK set.
 */
package com.jalvolor.navigation.compose

import android.content.Intent
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.preferences.presentation.ui.XiaomiInstructionsCScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 3.9, the Xiaomi auto-start instructions: the button opens this app's page in the system settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class XiaomiInstructionsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun openSettingsShowsThisAppsDetailsPage() {
        rule.setContent { XiaomiInstructionsCScreen() }
        rule.onNodeWithText("Xiaomi instructions paragraph1").assertExists()

        rule.onNodeWithText("Xiaomi instructions open settings").performClick()

        // Takes the next recorded activity start from the activity's shadow; if nothing was
        // started, it is null and reading .action fails.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:" + rule.activity.packageName, started.dataString)
        // Masking with the flag checks only that bit, so other flags on the intent don't affect
        // the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
