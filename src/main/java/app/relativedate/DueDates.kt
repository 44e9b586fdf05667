/*
 * Classifies an activity's start time against the current local day. All-day activities go through
 * JalvolorDate checks, and timed ones go through JalvolorDateTime checks that also compare with
 * Clock2's current second. The PdActivity entry points choose the path from isAllDay and answer
 * false when the seconds do not convert. statusOf runs these checks in a fixed order to pick one
 * RelativeDay.
 */
package app.relativedate

import activity.PdActivity
import com.jalvolor.common.gson.UtcDateTypeAdapter
import core.datetime.Clock2
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import core.datetime.localCalendar
import java.util.Calendar
import java.util.Date

/**
 * Due-date checks, called as DueDates.isToday(activity), DueDates.statusOf(...) and so on.
 */
object DueDates {
    /**
     * A start that JalvolorDate or JalvolorDateTime cannot build from the seconds counts as not
     * today.
     */
    fun isToday(activity: PdActivity): Boolean {
        return if (activity.isAllDay) {
            val activityDate = JalvolorDate.fromSeconds(activity.activityStartInSeconds)
            activityDate?.let {
                isTodayDate(activityDate)
            } ?: false
        } else {
            val jalvolorDateTime = JalvolorDateTime.fromSecondsOrNull(activity.activityStartInSeconds)
            jalvolorDateTime?.let {
                isTodayDateTime(jalvolorDateTime)
            } ?: false
        }
    }

    fun isTodayDate(date: JalvolorDate): Boolean {
        if (isBeforeTodayDate(date)) return false
        val today = JalvolorDate.today()
        return today.year == date.year &&
                today.month == date.month &&
                today.dayOfMonth == date.dayOfMonth
    }

    fun isTodayDateTime(jalvolorDateTime: JalvolorDateTime): Boolean {
        // Times already passed are excluded even when they fall today: at 10:00 a 09:00 start is
        // not today here, but isOverdueToday catches it.
        if (isPastDateTime(jalvolorDateTime)) return false
        val date = jalvolorDateTime.localCalendar
        val today = JalvolorDateTime.now().localCalendar
        return today[Calendar.YEAR] == date[Calendar.YEAR] &&
                today[Calendar.MONTH] == date[Calendar.MONTH] &&
                today[Calendar.DAY_OF_MONTH] == date[Calendar.DAY_OF_MONTH]
    }

    fun isTomorrow(activity: PdActivity): Boolean {
        return if (activity.isAllDay) {
            val activityDate = JalvolorDate.fromSeconds(activity.activityStartInSeconds)
            activityDate?.let {
                isTomorrowDate(activityDate)
            } ?: false
        } else {
            val jalvolorDateTime = JalvolorDateTime.fromSecondsOrNull(activity.activityStartInSeconds)
            jalvolorDateTime?.let {
                isTomorrowDateTime(jalvolorDateTime)
            } ?: false
        }
    }

    fun isTomorrowDate(activityStartDate: JalvolorDate): Boolean {
        if (isBeforeTodayDate(activityStartDate)) return false
        // tomorrow() is the local calendar moved one day forward, then turned into a date for
        // field comparison.
        val tomorrowDate = JalvolorDate.fromCalendar(tomorrow())
        return tomorrowDate.year == activityStartDate.year &&
                tomorrowDate.month == activityStartDate.month &&
                tomorrowDate.dayOfMonth == activityStartDate.dayOfMonth
    }

    fun isTomorrowDateTime(jalvolorDateTime: JalvolorDateTime): Boolean {
        if (isPastDateTime(jalvolorDateTime)) return false
        val date = jalvolorDateTime.localCalendar
        val tomorrowCalendar = tomorrow()
        return tomorrowCalendar[Calendar.YEAR] == date[Calendar.YEAR] &&
                tomorrowCalendar[Calendar.MONTH] == date[Calendar.MONTH] &&
                tomorrowCalendar[Calendar.DAY_OF_MONTH] == date[Calendar.DAY_OF_MONTH]
    }

    fun isYesterdayEpoch(epochSeconds: Long): Boolean {
        val date = JalvolorDate.fromSeconds(epochSeconds)
        return date?.let { isYesterdayDate(date) } ?: false
    }

    fun isYesterdayDate(activityStartDate: JalvolorDate): Boolean {
        val yesterdayDate = JalvolorDate.fromCalendar(yesterday())
        return yesterdayDate.year == activityStartDate.year &&
                yesterdayDate.month == activityStartDate.month &&
                yesterdayDate.dayOfMonth == activityStartDate.dayOfMonth
    }

    fun isYesterdayDateTime(jalvolorDateTime: JalvolorDateTime): Boolean {
        val date = jalvolorDateTime.localCalendar
        val yesterdayCalendar = yesterday()
        return yesterdayCalendar[Calendar.YEAR] == date[Calendar.YEAR] &&
                yesterdayCalendar[Calendar.MONTH] == date[Calendar.MONTH] &&
                yesterdayCalendar[Calendar.DAY_OF_MONTH] == date[Calendar.DAY_OF_MONTH]
    }

    /**
     * The two paths differ. An all-day activity counts only if its date is before today, while a
     * timed one counts as soon as its start is before the current second, including earlier today.
     */
    fun isBeforeToday(activity: PdActivity): Boolean {
        return if (activity.isAllDay) {
            val activityDate = JalvolorDate.fromSeconds(activity.activityStartInSeconds)
            activityDate?.let {
                isBeforeTodayDate(activityDate)
            } ?: false
        } else {
            val jalvolorDateTime = JalvolorDateTime.fromSecondsOrNull(activity.activityStartInSeconds)
            jalvolorDateTime?.let {
                isPastDateTime(jalvolorDateTime)
            } ?: false
        }
    }

    fun isBeforeTodayDate(date: JalvolorDate): Boolean {
        val today = JalvolorDate.today()
        // Strictly less, so today's own date is not before today.
        return date.timeInSeconds < today.timeInSeconds
    }

    fun isPastDateTime(jalvolorDateTime: JalvolorDateTime): Boolean {
        // Strictly less: a start equal to the current second is not yet past.
        return jalvolorDateTime.timeInSeconds < Clock2.getInstance().currentTimeInSeconds()
    }

    fun isTodayEpoch(epochSeconds: Long): Boolean {
        val date = JalvolorDate.fromSeconds(epochSeconds)
        return date?.let { isTodayDate(date) } ?: false
    }

    /**
     * True only for starts already passed but still within today's local date.
     */
    fun isOverdueToday(jalvolorDateTime: JalvolorDateTime): Boolean {
        val isPast = isPastDateTime(jalvolorDateTime)
        val date = jalvolorDateTime.localCalendar
        val today = JalvolorDateTime.now().localCalendar
        return isPast &&
               date[Calendar.YEAR] == today[Calendar.YEAR] &&
               date[Calendar.MONTH] == today[Calendar.MONTH] &&
               date[Calendar.DAY_OF_MONTH] == today[Calendar.DAY_OF_MONTH]
    }


    fun statusOf(timeInSeconds: Long?, isAllDay: Boolean): RelativeDay {
        return if (isAllDay) {
            // A null time becomes 0L, the Unix epoch start; !! throws NullPointerException if
            // fromSeconds returns null.
            val date = JalvolorDate.fromSeconds(timeInSeconds ?: 0L)!!
            // Yesterday is tested before isBeforeTodayDate, which would also match it, so only
            // older dates become BEFORE_YESTERDAY.
            when {
                isYesterdayDate(date) -> RelativeDay.YESTERDAY
                isBeforeTodayDate(date) -> RelativeDay.BEFORE_YESTERDAY
                isTodayDate(date) -> RelativeDay.TODAY
                isTomorrowDate(date) -> RelativeDay.TOMORROW
                else -> RelativeDay.IN_FUTURE
            }
        } else {
            val date = JalvolorDateTime.fromSeconds(timeInSeconds ?: 0L)
            // Order matters because several checks overlap: yesterday first, then past starts
            // within today, then any other past start, then future starts today, then tomorrow. At
            // 10:00, a start at 08:00 today gives TODAY_OVERDUE, one at 18:00 gives TODAY, and one
            // two days ago falls to BEFORE_YESTERDAY.
            when {
                isYesterdayDateTime(date) -> RelativeDay.YESTERDAY
                isOverdueToday(date) -> RelativeDay.TODAY_OVERDUE
                isPastDateTime(date) -> RelativeDay.BEFORE_YESTERDAY
                isTodayDateTime(date) -> RelativeDay.TODAY
                isTomorrowDateTime(date) -> RelativeDay.TOMORROW
                else -> RelativeDay.IN_FUTURE
            }
        }
    }

    /**
     * Reads the system clock directly; integer division drops milliseconds, so 1_999 ms gives 1.
     */
    fun currentUnixSeconds() = System.currentTimeMillis() / 1000

    fun parseJalvolorDateTime(datetime: String?): JalvolorDateTime? {
        // A null string returns null without parsing; otherwise the result of
        // UtcDateTypeAdapter.parseDateOrNull goes straight into JalvolorDateTime.fromDate.
        return datetime?.let { date ->
            JalvolorDateTime.fromDate(UtcDateTypeAdapter.parseDateOrNull(date))
        }
    }
}

/**
 * Places this time of day on today's date and wraps the resulting milliseconds in a Date.
 */
fun JalvolorTime.toDate(): Date = JalvolorDateTime.fromDateAndTime(JalvolorDate.today(), this).run {
    Date(timeInMillis)
}
