package com.jalvolor.ui.activities.calendar.agenda

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import activity.PdActivity
import app.activity5.TimeDuration
import com.jalvolor.commonfeatures.calendar.CalendarDensityCache
import com.jalvolor.models.ModelData
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.LocaleManager
import core.datetime.Clock2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.6, the calendar's agenda: a day of the agenda shows that day's stored activities as blocks
 * with their subjects, and tapping a block hands its activity on (the agenda posts it, and the calendar
 * opens its details); and the month grid's mark of a day is as wide as the hours its activities take
 * on that day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AgendaDayViewTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aDayShowsItsActivitiesAndHandsOnTheTappedOne() {
        val session = standIn.login()
        val todayUtc = Clock2.getInstance().utcCalendar
        // A timed activity stored for today at 10:00 (the stand-in's due times reach the app as
        // all-day dates: UtcDateTypeAdapter's time patterns are hidden strings).
        val repository = session.di.direct.instance<ActivityRepository>()
        val tenOClock = (todayUtc.clone() as java.util.Calendar).apply {
            set(java.util.Calendar.HOUR_OF_DAY, 10); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0)
        }
        runBlocking(Dispatchers.IO) {
            repository.saveActivities(listOf(PdActivity(data = ModelData(4242L), subject = "Site visit", isActive = true,
                activityStartInSeconds = tenOClock.timeInMillis / 1000, isAllDay = false)))
        }
        // The views find their repository through the closest DI, which a calendar screen's is.
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val screen: Context = ContextThemeWrapper(object : ContextWrapper(app), DIAware {
            override val di: DI = session.di
        }, R.style.AppTheme)

        val tapped = mutableListOf<PdActivity>()
        val day = AgendaDayView(screen, null)
        day.setDate(
            session.di.direct.instance<PreferencesStorage>(),
            todayUtc,
            AgendaDayView.OnActivityClickListener { tapped += it },
            session.di.direct.instance<LocaleManager>(),
        )

        val title = day.descendants().filterIsInstance<TextView>().single { it.text == "Site visit" }
        (title.parent as View).performClick()
        assertEquals(listOf("Site visit"), tapped.map { it.subject })
    }

    @Test
    fun aDaysMarkCountsOnlyTheHoursOfAnActivityThatFallOnThatDay() {
        val session = standIn.login()
        // 22:00 on 15 May for four hours: two of them fall on the 15th
        val day = Clock2.getInstance().utcCalendar.apply { set(2024, java.util.Calendar.MAY, 15, 12, 0, 0) }
        val lateEvening = (day.clone() as java.util.Calendar).apply { set(java.util.Calendar.HOUR_OF_DAY, 22) }
        runBlocking(Dispatchers.IO) {
            session.di.direct.instance<ActivityRepository>().saveActivities(listOf(PdActivity(data = ModelData(4343L),
                subject = "Night shift", isActive = true, activityStartInSeconds = lateEvening.timeInMillis / 1000,
                duration = TimeDuration(4, 0), isAllDay = false)))
        }
        // the grid's mark is 2 dp wide for each started hour up to four
        val mark = View(ApplicationProvider.getApplicationContext()).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1) }
        CalendarDensityCache.getInstance().refreshDensity(session, session.di.direct.instance<PreferencesStorage>(), day, mark)

        standIn.waitFor { mark.layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT }
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, mark.resources.displayMetrics).toInt(), mark.layoutParams.width)
    }

    private fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).descendants() } } ?: emptyList())
}
