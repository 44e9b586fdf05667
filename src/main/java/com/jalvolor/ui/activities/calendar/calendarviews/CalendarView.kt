/*
 * Hosts a calendar strip inside a RecyclerView that shows either weeks or months. setupCalendar
 * builds seven periods around today and reuses the adapter when range, locale and mode are
 * unchanged. Vertical swipes are intercepted to ask a CalendarViewControl to expand or collapse,
 * and scrolled periods go to a TimePeriodScrolledListener. Day clicks update the adapter and are
 * published through getSelectedDateFlow, while range changes go out through getTodayFlow. Call
 * setupCalendar before collecting getTodayFlow, since that flow reads todayInUTC at once.
 */
package com.jalvolor.ui.activities.calendar.calendarviews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import calendarwidget.CalendarRecyclerView
import app.calendar.DateListener
import dateutils.isDecember
import dateutils.isJanuary
import dateutils.isSameDay
import app.theme.ColorRes
import theme.resolveIntAttr
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive

class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Picks both the adapter type and how isSameRange normalises dates.
     */
    private var weekView: Boolean = false
    private var expandOrCollapseListener: CalendarViewControl? = null
    private var timePeriodScrolledListener: TimePeriodScrolledListener? = null
    /**
     * Set by setIsWeekView so the next setupCalendar rebuilds even when range and locale match.
     */
    private var needsRebuild = false

    private var adapter: CalendarViewAdapter<*>? = null

    private var dateChangedListener: DateSelectListener? = null
    private var monthChangedListener: CalendarMarker? = null

    private lateinit var todayInUTC: Calendar
    var selectedDateInUTC: Calendar? = null

    /**
     * One list, cleared and refilled on each rebuild, is passed to every new adapter; after a
     * build it holds seven entries with today at index 3.
     */
    private val visibleDates = ArrayList<Calendar>(7)

    private var locale: Locale = Locale.getDefault()

    private var recyclerView: CalendarRecyclerView

    init {
        setBackgroundColor(resolveIntAttr(context, ColorRes.colorBackground, TypedValue(), true))

        // Dates reported by the recycler view as scrolled to are passed on to the scrolled
        // listener, if any.
        recyclerView = CalendarRecyclerView(context, object : DateListener {
            override fun onDateSelected(calendar: Calendar) {
                timePeriodScrolledListener?.onTimePeriodScrolled(calendar)
            }
        })

        // Intercepts only vertical swipes that start a mode switch; returning true takes the rest
        // of the gesture from the list.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {

            private var startY = 0f
            private var startX = 0f
            // Compared against MotionEvent coordinates, which are in pixels.
            private val threshold = 15.0f

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when {
                    e.action === MotionEvent.ACTION_DOWN -> {
                        startY = e.y
                        startX = e.x
                    }
                    e.action === MotionEvent.ACTION_MOVE -> {
                        // Check whether to expand or collapse the day list view
                        // Only expand/collapse the view when a listener is attached
                        if (expandOrCollapseListener == null) {
                            return false
                        }
                        // Positive when the finger moved up. For example, a start y of 100 and a
                        // current y of 130 give -30; in week view with x moving under 15, refresh
                        // is called.
                        val deltaY = startY - e.y
                        // Ignore slightly diagonal scrolling, because we must not switch between weekview and monthview
                        val horizontalScrolling = abs((startX - e.x)) < threshold
                        if (weekView && deltaY < 0 && abs(deltaY) > threshold && horizontalScrolling) {
                            // user is scrolling down
                            expandOrCollapseListener?.refresh()
                            return true
                        } else if (!weekView && deltaY > threshold && horizontalScrolling) {
                            // user is scrolling up
                            expandOrCollapseListener?.release()
                            return true
                        }
                    }
                }
                return false
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    companion object

    private fun setOnDateChangedListener(listener: DateSelectListener?) {
        dateChangedListener = listener
    }

    private fun setOnMonthChangedListener(onMonthChangedListener: CalendarMarker?) {
        monthChangedListener = onMonthChangedListener
    }

    /**
     * Only one date listener is held, so a second collector replaces the first one's listener, and
     * closing either collector clears it.
     */
    fun getSelectedDateFlow(): Flow<Calendar> {
        return callbackFlow {
            setOnDateChangedListener(object : DateSelectListener {
                override fun onDateSelected(calendar: Calendar) {
                    if (isActive) {
                        trySend(calendar)
                    }
                }
            })

            awaitClose {
                setOnDateChangedListener(null)
            }
        }
    }

    /**
     * Sends the current todayInUTC at once, then each range change from setupCalendar; collecting
     * before setupCalendar throws, because todayInUTC is lateinit.
     */
    fun getTodayFlow(): Flow<Calendar> {
        return callbackFlow {
            setOnMonthChangedListener(object : CalendarMarker {
                override fun onMonthChanged(calendar: Calendar) {
                    if (isActive) {
                        trySend(calendar)
                    }
                }
            })
            if (isActive) {
                trySend(todayInUTC)
            }
            awaitClose {
                setOnMonthChangedListener(null)
            }
        }
    }

    /**
     * The fast path only moves the selection, so today and the seven periods are rebuilt just on
     * the first call, a new range or locale, or after setIsWeekView.
     */
    fun setupCalendar(
        sessionPrefs: PreferencesStorage,
        locale: Locale,
        todayInUTC: Calendar,
        selectedDateInUTC: Calendar?,
    ) {
        val initialized = adapter != null
        // isSameRange is only called once initialized, because it reads the lateinit todayInUTC.
        val sameRange = initialized && isSameRange(todayInUTC)
        val sameLocale = locale == this.locale
        if (initialized && sameRange && sameLocale && !needsRebuild) {
            this.selectedDateInUTC = selectedDateInUTC
            adapter?.setSelectedDate(selectedDateInUTC)
            return
        }
        this.locale = locale
        this.todayInUTC = todayInUTC
        // Also runs on the first call, because sameRange is false until an adapter exists.
        if (!sameRange) {
            monthChangedListener?.onMonthChanged(todayInUTC)
        }
        this.selectedDateInUTC = selectedDateInUTC

        // Clones are walked outward by the builders, so the caller's calendar and the centre entry
        // stay unchanged.
        val pastDate = todayInUTC.clone() as Calendar
        val futureDate = todayInUTC.clone() as Calendar

        visibleDates.clear()
        visibleDates.add(todayInUTC)

        if (weekView) {
            buildWeekAdapter(sessionPrefs, locale, selectedDateInUTC, pastDate, futureDate)
        } else {
            buildMonthAdapter(sessionPrefs, locale, selectedDateInUTC, pastDate, futureDate)
        }
        adapter?.let {
            it.setOnDayClickListener{ calendarDay ->
                notifyDateSelected(this, calendarDay)
            }
            recyclerView.adapter = it
        }

        needsRebuild = false
    }

    /**
     * Moves both dates to the start of their week or month, then compares them with isSameDay. For
     * example, in month view the 5th and the 28th of one month both become day 1 and count as the
     * same range.
     */
    private fun isSameRange(newTimePeriod: Calendar): Boolean {
        val todayClone = todayInUTC.clone() as Calendar
        val timePeriodClone = newTimePeriod.clone() as Calendar
        if (weekView) {
            todayClone[Calendar.DAY_OF_WEEK] = todayClone.firstDayOfWeek
            timePeriodClone[Calendar.DAY_OF_WEEK] = timePeriodClone.firstDayOfWeek
        } else {
            todayClone[Calendar.DAY_OF_MONTH] = 1
            timePeriodClone[Calendar.DAY_OF_MONTH] = 1
        }

        return isSameDay(todayClone, timePeriodClone)
    }

    /**
     * Calendar.roll does not carry into the year, so the year is rolled by hand when stepping back
     * from January or forward from December. The list ends up as three past months oldest first,
     * today's month, then three future months.
     */
    private fun buildMonthAdapter(
        sessionPrefs: PreferencesStorage,
        locale: Locale,
        selectedDateInUTC: Calendar?,
        pastDate: Calendar,
        futureDate: Calendar
    ) {
        for (i in 0 until 3) {
            if (isJanuary(pastDate)) {
                pastDate.roll(Calendar.YEAR, false)
            }
            pastDate.roll(Calendar.MONTH, false)
            visibleDates.add(0, pastDate.clone() as Calendar)

            if (isDecember(futureDate)) {
                futureDate.roll(Calendar.YEAR, true)
            }
            futureDate.roll(Calendar.MONTH, true)
            visibleDates.add(futureDate.clone() as Calendar)
        }
        adapter = MonthAdapter(
            sessionPrefs,
            locale,
            visibleDates,
            selectedDateInUTC
        )
    }

    /**
     * add carries across month and year ends, so no manual year step is needed here; the weeks run
     * from three before to three after today's.
     */
    private fun buildWeekAdapter(
        sessionPrefs: PreferencesStorage,
        locale: Locale,
        selectedDateInUTC: Calendar?,
        pastDate: Calendar,
        futureDate: Calendar
    ) {
        for (i in 0 until 3) {
            // Add the past and future weeks
            pastDate.add(Calendar.DATE, -7)
            visibleDates.add(0, pastDate.clone() as Calendar)

            futureDate.add(Calendar.DATE, 7)
            visibleDates.add(futureDate.clone() as Calendar)
        }
        adapter = WeekAdapter(
            sessionPrefs,
            locale,
            visibleDates,
            selectedDateInUTC
        )
    }

    fun isWeekView(): Boolean {
        return weekView
    }

    /**
     * Switches mode without forcing a rebuild; the next setupCalendar rebuilds only if
     * isSameRange, now using the new mode, or the locale differs.
     */
    fun setWeekView(weekView: Boolean) {
        this.weekView = weekView
    }

    /**
     * Also flags a rebuild, so the next setupCalendar recreates the adapter for the new mode.
     */
    fun setIsWeekView(isWeekView: Boolean) {
        this.weekView = isWeekView
        needsRebuild = true
    }

    fun setOnExpandOrCollapseListener(listener: CalendarViewControl) {
        expandOrCollapseListener = listener
    }

    fun setOnTimePeriodScrolledListener(listener: TimePeriodScrolledListener) {
        timePeriodScrolledListener = listener
    }

    /**
     * The adapter highlight and the stored selection always follow the click, but the date
     * listener is told only about non-null dates.
     */
    private fun notifyDateSelected(calendarView: CalendarView, selectedDate: Calendar?) {
        val adapter = calendarView.adapter
        adapter?.setSelectedDate(selectedDate)
        calendarView.selectedDateInUTC = selectedDate
        if (selectedDate != null) {
            calendarView.dateChangedListener?.onDateSelected(selectedDate)
        }
    }
}
