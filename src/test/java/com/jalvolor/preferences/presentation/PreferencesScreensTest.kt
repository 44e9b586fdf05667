package com.jalvolor.preferences.presentation

import com.jalvolor.StartedJalvolorApp
import android.Manifest
import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.remote.NotificationSettingsStore
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType2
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reminders.DateReminderOption
import router.args.PushNotificationSettingsInitArgs

/**
 * The preferences screens, each its NavigationGraph route opened in the shell over the logged-in
 * session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PreferencesScreensTest {
    /**
     * login() on this rule returns the session whose di and context every test uses for the screen
     * and for the stored values.
     */
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Grants POST_NOTIFICATIONS on the Robolectric application shadow, as on a phone that allowed
     * posting; it must run before the route opens.
     */
    private fun grantNotifications(app: Application) =
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** Job 21.2: the analytics and sort-alphabetically toggles store their flags. */
    @Test
    fun preferencesTogglesStoreAnalyticsAndSortOrder() {
        val session = standIn.login()
        val prefs = session.di.direct.instance<SharedSessionPrefs>()
        val app = session.context
        // waitForText blocks until the calling title shows, which marks the screen as composed;
        // querying toggles earlier would find no nodes.
        ShellScreens(rule).apply { openRoute(Screen.Preferences); waitForText(app.getString(R.string.calling_title)) }

        // the theme follows the device until one is picked
        rule.onNodeWithText(app.getString(R.string.theme_system)).assertExists()
        // Index 0 is the analytics switch and index 1 the alphabetical order, as the assertions
        // below show; moving rows on the screen changes which flag an index reaches.
        val toggles = rule.onAllNodes(isToggleable())
        // analytics is on by default, the alphabetical order off
        toggles[0].assertIsOn()
        toggles[1].assertIsOff()

        // The row is scrolled into view before the click; waitForIdle lets recomposition and the
        // store write finish before the flag is read.
        toggles[1].performScrollTo().performClick()
        rule.waitForIdle()
        assertTrue(prefs.contactsOrderAlphabetically)
        toggles[1].assertIsOn()

        toggles[0].performScrollTo().performClick()
        rule.waitForIdle()
        assertFalse(prefs.isAnalyticsEnabled)
        toggles[0].assertIsOff()
    }

    /** Job 21.3: the all-day reminder picked in its dialog is stored and shown on its own row. */
    @Test
    fun notificationPreferencesStoreTheAllDayReminder() {
        val session = standIn.login()
        val app = session.context
        // The cast is needed because grantNotifications takes an Application for shadowOf.
        grantNotifications(app as Application)
        val prefs = session.di.direct.instance<SharedSessionPrefs>()
        ShellScreens(rule).apply { openRoute(Screen.PreferencesNotification); waitForText(app.getString(R.string.date_reminder_title)) }

        // nothing stored yet: both rows read "don't remind"
        rule.onAllNodesWithText(app.getString(R.string.reminder_dont_remind)).assertCountEquals(2)
        // Opens the all-day row's dialog; the next click picks the option inside it.
        rule.onNodeWithText(app.getString(R.string.date_reminder_title)).performClick()
        rule.onNodeWithText(app.getString(R.string.reminder_the_day_before)).performClick()
        rule.waitForIdle()

        // The option is stored as the enum's ordinal, so the stored integer follows the order of
        // the DateReminderOption constants.
        assertEquals(DateReminderOption.THE_DAY_BEFORE.ordinal, prefs.allDayActivityReminderOption)
        rule.onNodeWithText(app.getString(R.string.reminder_the_day_before)).assertExists()
        // the timed reminder keeps its own value
        rule.onAllNodesWithText(app.getString(R.string.reminder_dont_remind)).assertCountEquals(1)
    }

    /** Job 20.7: switching off a deal's owned-deal pushes stores the setting of that type. */
    @Test
    fun pushSettingsStoreTheOwnedDealSetting() {
        val session = standIn.login()
        grantNotifications(session.context as Application)
        // With these arguments for a deal, both of the screen's toggles start on, as asserted
        // below.
        val args = PushNotificationSettingsInitArgs(AnalyticsEntityType.DEAL, true, true)
        val store = session.di.direct.instance<NotificationSettingsStore>()
        val app = session.context
        ShellScreens(rule).apply { openRoute(Screen.NotificationPushSettingsScreen(args)); waitForText(app.getString(R.string.deal_first_toggle_title)) }

        rule.onNodeWithText(app.getString(R.string.deal_second_toggle_title)).assertExists()
        val toggles = rule.onAllNodes(isToggleable())
        toggles[0].assertIsOn()
        toggles[1].assertIsOn()

        toggles[0].performClick()
        rule.waitForIdle()
        // Only DEAL_OWNED turns false while DEAL_FOLLOWED stays true, so the first toggle writes
        // only its own notification type.
        assertFalse(store.getSetting(NotificationType2.DEAL_OWNED))
        assertTrue(store.getSetting(NotificationType2.DEAL_FOLLOWED))
        toggles[0].assertIsOff()
    }
}
