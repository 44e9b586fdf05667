package com.jalvolor.focus.presentation.compose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.di.modules.createFocusConfigModule
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.focus.business.usecase.FocusWidgetRepository
import com.jalvolor.focus.presentation.viewmodel.FocusConfigViewModel
import com.jalvolor.models.HomeSectionType
import com.jalvolor.models.SettingsListItem
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.JalvolorTheme
import theme2.LightPalette

/**
 * Job 3.2, configuring the Focus widgets: FocusConfigCScreen lists the four widgets from the
 * session's widget store; a quick-action option unticked and the screen closed saves the list in
 * the session's preferences and hands the navigator its way back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class FocusConfigScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createComposeRule()

    @Test
    fun savesTheQuickActionSettingsOnClose() {
        val session = standIn.login()
        val di = DI {
            extend(session.di)
            import(createFocusConfigModule(Screen.FocusConfig))
        }
        val viewModel = di.direct.instance<FocusConfigViewModel>(tag = FocusConfigViewModel::class.java.simpleName)
        val calls = mutableListOf<String>()
        val navigator = Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "navigator"
                else -> { calls += method.name; null }
            }
        } as AppNavigator

        rule.setContent { JalvolorTheme(LightPalette) { FocusConfigCScreen(navigator, viewModel) } }

        val app = session.context
        for (name in listOf(R.string.focus_config_quick_action, R.string.focus_config_expected_deals,
                R.string.focus_config_attention_needed, R.string.focus_config_agenda)) {
            rule.onNodeWithText(app.getString(name)).assertExists()
        }
        val emails = app.getString(R.string.focus_config_show_emails)
        rule.onNodeWithText(emails).performClick()
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText(emails).assertIsNotSelected() }.isSuccess }
        rule.onNodeWithText(app.getString(R.string.focus_config_title)).assertExists()
        // the close button sends Finish: the list is saved, then the screen navigates back
        rule.onAllNodes(androidx.compose.ui.test.hasClickAction())[0].performClick()
        rule.waitUntil(10_000) { calls.isNotEmpty() }
        assertEquals(1, calls.size)

        assertTrue(di.direct.instance<PreferencesStorage>().focusConfig!!.contains("\"shouldShowEmails\":false"))
        val stored = FocusWidgetRepository(di).getWidgets()
        assertEquals(HomeSectionType.QUICK_ACTION, stored[0].type)
        val quickAction = stored[0] as SettingsListItem
        assertFalse(quickAction.settingsData.shouldShowEmails)
        assertTrue(quickAction.settingsData.shouldShowLeads)
    }
}
