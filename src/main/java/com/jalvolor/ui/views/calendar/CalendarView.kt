/*
 * Holds a horizontally scrolling list of week or month periods centred on today, shown by a
 * `CalendarRecyclerView` with a `WeekAdapter` or `MonthAdapter`. `setupCalendar` builds the period
 * list: today, then the same number of earlier and later periods, stepped by 7 days or by a month.
 * It reuses the existing adapter when today, locale and mode are unchanged. Date taps reach
 * collectors of `dateSelections` through `dateChangedListener`, and vertical drags are turned into
 * expand or collapse callbacks. `expandOrCollapseEvents` and the reuse check read `todayInUTC`, so
 * `setupCalendar` must run before the view is collected or set up again.
 */
package com.jalvolor.ui.views.calendar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import calendarlist.CalendarRecyclerView
import dates.DateUtils
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import session.SessionPrefs
import theme.ColorResources
import theme.resolveThemeColor
import java.util.Calendar
import java.util.Locale

/**
 * Custom view that shows a scrollable calendar of week or month periods.
 * <p>
 * A standard use will involve a call to [setupCalendar].
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var isWeekView: Boolean
    private var expandOrCollapseListener: ExpandOrCollapseListener?
    private var timePeriodScrolledListener: TimePeriodScrolledListener?
    private var isWeekViewChanged: Boolean
    private var calendarAdapter: BaseCalendarAdapter<*>?
    private var dateChangedListener: DateChangedListener?
    private var monthChangedListener: MonthChangedListener?

    private lateinit var todayInUTC: Calendar
    var selectedDateInUTC: Calendar? = null

    /**
     * Period anchors in display order; the centre entry is the `todayInUTC` instance passed to
     * `setupCalendar`, while every other entry is a clone.
     */
    private var days: MutableList<Calendar>
    private var locale: Locale
    private var recyclerView: CalendarRecyclerView

    init {
        this.isWeekView = false
        this.isWeekViewChanged = false
        this.calendarAdapter = null
        this.dateChangedListener = null
        this.monthChangedListener = null
        this.days = ArrayList(ROW_COUNT - 1)
        this.locale = Locale.getDefault()
        this.timePeriodScrolledListener = null
        this.expandOrCollapseListener = null
        this.setBackgroundColor(
            resolveThemeColor(
                context,
                ColorResources.colorCalendarBackground,
                TypedValue(), true
            )
        )
        // The lambda reads the listener each time a period scrolls into view, so a listener set
        // later still receives events.
        this.recyclerView = CalendarRecyclerView(
            context
        ) { timePeriod -> timePeriodScrolledListener?.onTimePeriodScrolled(timePeriod) }

        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Down coordinates are kept between calls so each move event can be measured against
            // the gesture start.
            private var motionDownYCoordinate: Float = 0f
            private var motionDownXCoordinate: Float = 0f
            // Raw pixels, not density-scaled, used both as the minimum vertical drag and as the
            // maximum horizontal drift.
            private val TOUCH_SLOP: Float = 15f

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    motionDownYCoordinate = e.y
                    motionDownXCoordinate = e.x
                } else if (e.action == MotionEvent.ACTION_MOVE) {
                    // Without a listener nothing is intercepted, so the list keeps its normal
                    // scrolling.
                    if (expandOrCollapseListener == null) {
                        return false
                    }
                    // Positive means the finger moved up: down at y 100 and now at y 120 gives
                    // −20, a downward drag.
                    val deltaY = motionDownYCoordinate - e.y
                    val hasOnlyVerticalMovement = Math.abs(motionDownXCoordinate - e.x) < TOUCH_SLOP
                    // A downward drag of more than 15 px with under 15 px of horizontal drift
                    // expands week view; returning true takes the rest of the gesture from the
                    // list, whose scrolling then stops.
                    if (isWeekView && deltaY < 0) {
                        if (Math.abs(deltaY) > TOUCH_SLOP && hasOnlyVerticalMovement) {
                            expandOrCollapseListener?.onExpand()
                            return true
                        }
                    } else if (!isWeekView && deltaY > TOUCH_SLOP && hasOnlyVerticalMovement) {
                        expandOrCollapseListener?.onCollapse()
                        return true
                    }
                }
                return false
            }
        })
        addView(
            recyclerView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    private fun fillDayPeriods(
        sessionPrefs: SessionPrefs,
        userLocale: Locale,
        selectedDate: Calendar?,
        tempCalendarLast: Calendar,
        tempCalendarNext: Calendar
    ) {
        // With ROW_COUNT 8 this runs 3 times, adding 3 months before and 3 after today for 7
        // entries.
        for (i in 0 until (ROW_COUNT - 1) / 2) {
            // `roll` on MONTH never changes the year, so the year is rolled first when leaving
            // January: January of year Y becomes December of Y − 1.
            if (DateUtils.isFirstMonthOfYear(tempCalendarLast)) {
                tempCalendarLast.roll(Calendar.YEAR, false)
            }
            tempCalendarLast.roll(Calendar.MONTH, false)
            days.add(0, tempCalendarLast.clone() as Calendar)
            // Same rule forward: December of Y becomes January of Y + 1.
            if (DateUtils.isLastMonthOfYear(tempCalendarNext)) {
                tempCalendarNext.roll(Calendar.YEAR, true)
            }
            tempCalendarNext.roll(Calendar.MONTH, true)
            days.add(tempCalendarNext.clone() as Calendar)
        }
        calendarAdapter =
            MonthAdapter(sessionPrefs, userLocale, days, selectedDate)
    }

    private fun fillWeekPeriods(
        sessionPrefs: SessionPrefs,
        userLocale: Locale,
        selectedDate: Calendar?,
        tempCalendarLast: Calendar,
        tempCalendarNext: Calendar
    ) {
        for (i in 0 until (ROW_COUNT - 1) / 2) {
            // `add` carries across month and year boundaries, so no year handling is needed for
            // weeks.
            tempCalendarLast.add(Calendar.DAY_OF_MONTH, -7)
            days.add(0, tempCalendarLast.clone() as Calendar)
            tempCalendarNext.add(Calendar.DAY_OF_MONTH, 7)
            days.add(tempCalendarNext.clone() as Calendar)
        }
        calendarAdapter =
            WeekAdapter(sessionPrefs, userLocale, days, selectedDate)
    }

    private fun isSamePeriod(newTimePeriod: Calendar): Boolean {
        // Clones keep the stored and caller-owned calendars unchanged while they are normalised.
        val today = (todayInUTC.clone() as Calendar)
        val timePeriod = (newTimePeriod.clone() as Calendar)
        // Compare both dates by the start of their week or month
        if (isWeekView) {
            // Moving both to the first day of their week (or month below) means any two days
            // inside one period compare as the same.
            today.set(Calendar.DAY_OF_WEEK, today.firstDayOfWeek)
            timePeriod.set(Calendar.DAY_OF_WEEK, timePeriod.firstDayOfWeek)
        } else {
            today.set(Calendar.DAY_OF_MONTH, 1)
            timePeriod.set(Calendar.DAY_OF_MONTH, 1)
        }
        return DateUtils.isSamePeriod(today, timePeriod)
    }

    private fun setOnDateChangedListener(listener: DateChangedListener?) {
        dateChangedListener = listener
    }

    private fun setOnMonthChangedListener(listener: MonthChangedListener?) {
        monthChangedListener = listener
    }

    fun dateSelections(): Flow<Calendar> {
        // Registering replaces any earlier date listener, so only the latest collector receives
        // dates; cancelling the flow clears the listener.
        return callbackFlow {
            setOnDateChangedListener(object : DateChangedListener {
                override fun onDateChanged(date: Calendar) {
                    if (isActive) {
                        // `trySend` does not suspend; a date the channel cannot accept is dropped.
                        trySend(date)
                    }
                }

            })
            awaitClose { setOnDateChangedListener(null) }
        }
    }

    fun expandOrCollapseEvents(): Flow<Calendar> {
        return callbackFlow {
            // Also sends the current `todayInUTC` at once, which needs a prior `setupCalendar`
            // call, since the field is `lateinit`.
            setOnMonthChangedListener(ChannelMonthChangedListener(this))
            if (isActive) {
                trySend(todayInUTC)
            }

            awaitClose { setOnMonthChangedListener(null) }
        }
    }

    fun setupCalendar(
        sessionPrefs: SessionPrefs,
        locale: Locale,
        todayInUTC: Calendar,
        selectedDateInUTC: Calendar?
    ) {
        // `calendarAdapter` is only set after `todayInUTC` is assigned, so checking it first keeps
        // `isSamePeriod` from reading the `lateinit` field too early. The fast path only moves the
        // selection.
        if (calendarAdapter != null && isSamePeriod(todayInUTC) && locale == this.locale && !isWeekViewChanged) {
            this.selectedDateInUTC = selectedDateInUTC
            calendarAdapter?.setSelectedDate(selectedDateInUTC)
            return
        }
        this.locale = locale
        this.todayInUTC = todayInUTC
        this.selectedDateInUTC = selectedDateInUTC
        val tempCalendarLast = (todayInUTC.clone() as Calendar)
        val tempCalendarNext = (todayInUTC.clone() as Calendar)
        days.clear()
        // The centre entry is today itself; the fill methods insert earlier periods at index 0 and
        // append later ones.
        days.add(todayInUTC)

        if (isWeekView) {
            fillWeekPeriods(sessionPrefs, locale, selectedDateInUTC, tempCalendarLast, tempCalendarNext)
        } else {
            fillDayPeriods(sessionPrefs, locale, selectedDateInUTC, tempCalendarLast, tempCalendarNext)
        }
        // The selection callback reads `calendarAdapter` and the listener at call time, so it
        // keeps working through later fast-path calls; a null date clears the selection without
        // notifying collectors.
        calendarAdapter?.let { adapter ->
            adapter.setOnDateSelected { date ->
                calendarAdapter?.setSelectedDate(date)
                this.selectedDateInUTC = date
                if (date != null) {
                    dateChangedListener?.onDateChanged(date)
                }
            }
            recyclerView.setAdapter(calendarAdapter)
        }
        isWeekViewChanged = false
    }

    /**
     * Only records the mode; the list is rebuilt on the next `setupCalendar` call.
     */
    fun setIsWeekView(isWeekView: Boolean) {
        this.isWeekView = isWeekView
        isWeekViewChanged = true
    }

    fun setOnExpandOrCollapseListener(listener: ExpandOrCollapseListener) {
        this.expandOrCollapseListener = listener
    }

    fun setOnTimePeriodScrolledListener(listener: TimePeriodScrolledListener) {
        this.timePeriodScrolledListener = listener
    }

    companion object {
        /**
         * Sets the period list to ROW_COUNT − 1 = 7 entries: 3 before today, today, and 3 after.
         */
        const val ROW_COUNT: Int = 8
    }
}
