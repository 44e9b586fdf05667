/*
 * Shows the timed picker and then the all-day picker from a test activity, chooses an option in
 * each by its title, and checks both the FeatureFlagStore values and the order of the callbacks.
 * pick drains the main looper so the dialog appears. It then clicks the AlertDialog list row whose
 * item text equals the title and drains the looper again so the callbacks and store writes run.
 * ReminderSettingsScreen implements both Callback interfaces and records which one fired.
 */
package com.jalvolor.preferences.presentation.ui.reminders

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import reminders.DateReminderOption
import reminders.DateTimeReminderOption

/**
 * Job 9.10 (reminder defaults): the timed and all-day pickers, shown as the notification settings
 * screen shows them (show(session, fragmentManager) from a signed-in screen that takes their
 * callbacks); the option picked is stored as the session's default and the screen is told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ReminderSelectorDialogFragmentTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun pickingADefaultReminderStoresItForTheSession() {
        // The options are stored as values and turned back into enums through fromValue in the
        // assertions.
        val prefs = standIn.login().di.direct.instance<FeatureFlagStore>()
        // setup() drives the activity to resumed, so its fragment manager can show the dialogs.
        val screen = Robolectric.buildActivity(ReminderSettingsScreen::class.java).setup().get()

        PdActivityReminderSelectorDialogFragment.show(screen.session, screen.supportFragmentManager)
        pick(DateTimeReminderOption.ONE_HOUR_BEFORE.getTitle(screen))
        AllDayPdActivityReminderSelectorDialogFragment.show(screen.session, screen.supportFragmentManager)
        pick(DateReminderOption.THE_DAY_BEFORE.getTitle(screen))

        assertEquals(DateTimeReminderOption.ONE_HOUR_BEFORE, DateTimeReminderOption.fromValue(prefs.activityReminderOption))
        assertEquals(DateReminderOption.THE_DAY_BEFORE, DateReminderOption.fromValue(prefs.allDayActivityReminderOption))
        // Each picker called its own callback exactly once, in the order the picks happened.
        assertEquals(listOf("timed", "all day"), screen.picked)
    }

    private fun pick(title: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first() throws if no row's text matches the title, which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        // The row view, position and id are passed as a real tap would deliver them to the list's
        // item click listener.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** A signed-in screen that takes the pickers' callbacks, as the notification settings list does. */
class ReminderSettingsScreen : BaseAuthedActivity(), PdActivityReminderSelectorDialogFragment.Callback,
    AllDayPdActivityReminderSelectorDialogFragment.Callback {
    /**
     * Filled by the callbacks in the order they are called.
     */
    val picked = mutableListOf<String>()
    override fun onPdReminderSelected() { picked += "timed" }
    override fun onAllDayReminderSelected() { picked += "all day" }
}
