package com.jalvolor.base.presentation.themepicker

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalvolor.R
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme.CuiTheme
import theme2.JalvolorTheme
import theme2.LightPalette
import theme3.ThemeViewModel

/**
 * Job 21.4, the theme picker: a tap on a theme stores it in the session's shared preferences, which
 * the activities read for their theme; "system" makes the theme follow the device's night mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ThemePickerScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createComposeRule()

    @Test
    fun storesTheChosenThemeAndTheSystemChoice() {
        val session = standIn.login()
        val prefs = session.di.direct.instance<SharedSessionPrefs>()
        val viewModel = ThemeViewModel(session.di)
        rule.setContent { JalvolorTheme(LightPalette) { ThemePickerScreen(viewModel) } }
        val app = session.context

        rule.onNodeWithText(app.getString(R.string.theme_dark)).performClick()
        rule.waitForIdle()
        assertEquals(CuiTheme.DARK, prefs.cuiTheme)
        assertFalse(prefs.usesSystemTheme)

        // the device is in day mode: following the system gives the light theme
        rule.onNodeWithText(app.getString(R.string.theme_system)).performClick()
        rule.waitForIdle()
        assertTrue(prefs.usesSystemTheme)
        assertEquals(CuiTheme.LIGHT, prefs.cuiTheme)
    }
}
