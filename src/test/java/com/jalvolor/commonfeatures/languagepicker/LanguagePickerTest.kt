package com.jalvolor.commonfeatures.languagepicker

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.utils.LocaleManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 21.5, the app language picker: the screen lists the supported languages with the current one
 * selected; picking another applies it through the app's LocaleManager, which keeps the user's choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LanguagePickerTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    // the app's LocaleManager is a process-wide object: later tests start in the default locale again
    @After fun restoreDefaultLocale() = app.i18n.LocaleManager.setCurrentLocale(Locale.US)

    @Test
    fun pickingALanguageAppliesAndKeepsIt() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val localeManager = app.di.direct.instance<LocaleManager>()
        val viewModel = LanguagePickerViewModel(app.di)

        rule.setContent { LanguagePickerCScreen(viewModel) }
        rule.onNodeWithText("English (U.S.)").assertExists()
        assertEquals("English (U.S.)", viewModel.selectedLanguageTag)

        val shown = rule.activity
        rule.onNodeWithText("Deutsch").performClick()
        val stored = app.getSharedPreferences("locale_helper", Context.MODE_PRIVATE)
        // the change runs on the IO dispatcher, then the screen's activity is recreated in the new language
        val deadline = System.currentTimeMillis() + 60_000
        while ((!stored.getBoolean("user_modified", false) || rule.activity === shown) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(Locale.GERMANY, localeManager.getCurrentLocale())
        assertEquals("Deutsch", localeManager.getLanguageTag())
        assertTrue("the choice is kept as the user's", stored.getBoolean("user_modified", false))
        assertNotSame("the screen is recreated", shown, rule.activity)
    }
}
