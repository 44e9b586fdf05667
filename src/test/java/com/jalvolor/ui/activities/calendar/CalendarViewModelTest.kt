package com.jalvolor.ui.activities.calendar

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import app.di.modules.getCalendarModule
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.6, the calendar's data through its module: loading a week syncs that week's activities from
 * the server into Room before the calendar is told to redraw, and the user filter's label reads the
 * default text while no user is picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CalendarViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopIo() = io.shutdown()

    @Test
    fun loadingAWeekSyncsItsActivitiesBeforeSignallingTheCalendar() {
        val session = standIn.login()
        val today = Calendar.getInstance()
        standIn.client.create("activities", JsonObject().apply {
            addProperty("subject", "Site visit")
            addProperty("type", "meeting")
            addProperty("due_date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.time))
            addProperty("due_time", "10:00")
        })
        val di = DI { extend(session.di); getCalendarModule()(this) }
        val viewModel = di.direct.instance<CalendarViewModel>(tag = CalendarViewModel::class.java.simpleName)
        val db = di.direct.instance<PDRoomDatabase>()
        val subjectsAtSignal = mutableListOf<List<String>>()
        viewModel.calendarEvents.observeForever {
            subjectsAtSignal += io.submit<List<String>> {
                db.query("SELECT subject FROM activities", emptyArray()).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
            }.get()
        }

        viewModel.loadCalendarDate(today)
        standIn.waitFor { subjectsAtSignal.isNotEmpty() && viewModel.loading.value == false }
        assertEquals(listOf(listOf("Site visit")), subjectsAtSignal)
        assertEquals(
            ApplicationProvider.getApplicationContext<JalvolorApp>().getString(R.string.default_user_filter_label),
            viewModel.activityUserName.value,
        )
    }
}
