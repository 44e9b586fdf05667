/*
 * Covers the calendar in two ways. The first test reaches it as a user does, through the shell's
 * Activities tab and toolbar icon, after creating a server activity due today at 10:00. It then
 * checks that the calendar's own view model stored that activity in Room and shows the default
 * user label. The second test stores a synced activity from two days earlier and builds the day
 * adapter directly, waiting for its change notice and expecting one item.
 */
package com.jalvolor.ui.activities.calendar

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import activity.PdActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.data.repository.ActivityRepository
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.compose.ShellScreens
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.6, the calendar opened from the activity list's toolbar: its view model syncs the shown
 * week's activities from the server into Room and tells the calendar to redraw, and the user
 * filter's label reads the default text while no user is picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CalendarViewModelTest {
    /**
     * The empty Compose rule sets no content of its own; ShellScreens drives the app's screens
     * through it.
     */
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun theCalendarSyncsItsWeeksActivitiesAndSignalsTheRedraw() {
        val session = standIn.login()
        // The due date is today's date in US-formatted yyyy-MM-dd, so the activity falls in the
        // week the calendar shows when opened.
        val activityId = standIn.client.create("activities", JsonObject().apply {
            addProperty("subject", "Site visit")
            addProperty("type", "meeting")
            addProperty("due_date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time))
            addProperty("due_time", "10:00")
        }).get("id").asLong
        val shell = ShellScreens(rule)
        shell.openTab("Activities")
        shell.clickToolbarIcon()
        val calendar = shell.started(CalendarActivity::class.java)
        // the view model the calendar made for itself
        val viewModel = ViewModelProvider(calendar)[CalendarViewModel::class.java]

        val activities = session.di.direct.instance<ActivityRepository>()
        // An initialized calendarEvents and a loading value of false together mark the end of the
        // sync; reading Room before both could miss the stored row.
        standIn.waitFor { viewModel.calendarEvents.isInitialized && viewModel.loading.value == false }
        // The Room lookup by remote id runs on Dispatchers.IO, off the main thread.
        assertEquals("Site visit", runBlocking(Dispatchers.IO) { activities.getActivityByRemoteId(activityId) }?.subject)
        assertEquals(
            ApplicationProvider.getApplicationContext<JalvolorApp>().getString(R.string.default_user_filter_label),
            viewModel.activityUserName.value,
        )
    }

    @Test
    fun theDayListShowsTheLoadedActivitiesOnceTheLoadEnds() {
        val session = standIn.login()
        // The start time is now in seconds minus 172800 (two days of 86400 s), assigned to the
        // logged-in user, with remote id 502 so it is stored as already synced.
        val call = PdActivity(ModelData(null, 502L, 0), subject = "Call Mari", isActive = true, assignedUserId = session.userId,
            activityStartInSeconds = System.currentTimeMillis() / 1000 - 2 * 24 * 3600)
        runBlocking(Dispatchers.IO) { session.di.direct.instance<ActivityRepository>().markActivityAsSynced(call) }

        // The adapter gets the session's repository, today's calendar and the session prefs, and
        // loads by itself; `changed` flips on its first onChanged.
        val adapter = ActivityCalendarAdapter(session.di.direct.instance(), Calendar.getInstance(), session.di.direct.instance<PreferencesStorage>())
        var changed = false
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = true }
        })

        // The wait allows up to 10 000 ms for the load to notify.
        standIn.waitFor(10_000) { changed }
        assertEquals(1, adapter.itemCount)
    }
}
