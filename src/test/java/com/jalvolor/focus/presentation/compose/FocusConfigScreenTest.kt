package com.jalvolor.focus.presentation.compose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.focus.business.usecase.FocusWidgetRepository
import com.jalvolor.models.HomeSectionType
import com.jalvolor.models.SettingsListItem
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import com.jalvolor.sharedpreferences.main.PreferencesStorage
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

/**
 * Job 3.2, configuring the Focus widgets: the configuration route, opened in the shell, lists the four widgets from the
 * session's widget store; a quick-action option unticked and the screen closed saves the list in
 * the session's preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class FocusConfigScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun savesTheQuickActionSettingsOnClose() {
        val session = standIn.login()
        // the configuration route as Focus's Customize opens it in the shell
        val shell = ShellScreens(rule)
        val config = shell.openRoute(Screen.FocusConfig)

        val app = session.context
        for (name in listOf(R.string.focus_config_quick_action, R.string.focus_config_expected_deals,
                R.string.focus_config_attention_needed, R.string.focus_config_agenda)) {
            shell.waitForText(app.getString(name))
        }
        // the app backgrounded and brought back: the screen's status bar tint comes back with it
        val statusBar = { var color = 0; config.onActivity { color = it.window.statusBarColor }; color }
        val tinted = statusBar()
        config.moveToState(Lifecycle.State.STARTED)
        config.moveToState(Lifecycle.State.RESUMED)
        rule.waitForIdle()
        assertEquals(tinted, statusBar())
        val emails = app.getString(R.string.focus_config_show_emails)
        rule.onNodeWithText(emails).performClick()
        rule.waitUntil(60_000) { runCatching { rule.onNodeWithText(emails).assertIsNotSelected() }.isSuccess }
        rule.onNodeWithText(app.getString(R.string.focus_config_title)).assertExists()
        // the close button sends Finish: the list is saved
        shell.clickToolbarIcon()

        standIn.waitFor { session.di.direct.instance<PreferencesStorage>().focusConfig.orEmpty().contains("\"shouldShowEmails\":false") }
        val stored = FocusWidgetRepository(session.di).getWidgets()
        assertEquals(HomeSectionType.QUICK_ACTION, stored[0].type)
        val quickAction = stored[0] as SettingsListItem
        assertFalse(quickAction.settingsData.shouldShowEmails)
        assertTrue(quickAction.settingsData.shouldShowLeads)
    }
}
