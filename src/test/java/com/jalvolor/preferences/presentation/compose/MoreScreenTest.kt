package com.jalvolor.preferences.presentation.compose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.data.facade.CategoryCountProxy
import app.di.modules.createMoreModule
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import java.lang.reflect.Proxy
import notifications.NotificationsCountProvider
import org.junit.Assert.assertEquals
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
 * Job 21.1, the More menu: the MoreScreen route's module (createMoreModule) gives MoreCScreen its
 * PreferencesViewModel over the session; the menu shows the app's version and its rows, and a
 * row's tap reaches the navigator through the view model's events.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MoreScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createComposeRule()

    @Test
    fun showsTheMenuAndHandsTheImportRowToTheNavigator() {
        val session = standIn.login()
        val di = DI {
            extend(session.di)
            import(createMoreModule(Screen.MoreScreen))
        }
        val viewModel = di.direct.instance<PreferencesViewModel>(tag = PreferencesViewModel::class.java.simpleName)
        val opened = mutableListOf<String>()
        val navigator = Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "navigator"
                else -> { opened += method.name; null }
            }
        } as AppNavigator

        rule.setContent { JalvolorTheme(LightPalette) { MoreCScreen(navigator, viewModel) } }

        val app = session.context
        // the build number comes from the app's label provider (FileMetadata) through the view model
        rule.onNodeWithText(app.getString(R.string.activity_about_app_version_code, "21.11.10")).performScrollTo().assertExists()
        rule.onNodeWithText(app.getString(R.string.pref_import_contacts_title)).performScrollTo().performClick()
        rule.waitUntil(10_000) { opened.isNotEmpty() }
        // NavigationHandler hands NavigateToImportContacts to this navigator member
        assertEquals(listOf("navigateToSettings"), opened)
    }
}
