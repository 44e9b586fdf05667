/*
 * Holds an activity's start and end as separate dates and optional times, plus an all-day flag.
 * The getters derive intervals and display strings from these fields. Because the fields are vars,
 * each result reflects the values at the moment of the call. Formatting goes through the injected
 * DateFormatter.
 */
package activity.dates

import app.activity5.TimeDuration
import app.activity5.isZero
import com.jalvolor.util.DateFormatter
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import core.datetime.differenceFrom

/**
 * As a data class, equals and copy also cover the private localeHelper. Two models with equal
 * dates but different formatters are therefore not equal.
 */
data class ActivityDatesUIModel(
    var startDate: JalvolorDate,
    var endDate: JalvolorDate,
    var startTime: JalvolorTime?,
    var endTime: JalvolorTime?,
    var isAllDay: Boolean,
    private val localeHelper: DateFormatter
) {
    /**
     * All-day ranges subtract the dates alone. Other ranges first join each date with its nullable
     * time, then subtract. A zero result is mapped to null, so a start equal to its end reports no
     * interval.
     */
    fun getDateInterval(): TimeDuration? {
        val duration = if (isAllDay) {
            endDate differenceFrom startDate
        } else {
            val startDateTime = JalvolorDateTime.fromDateAndTime(startDate, startTime)
            val endDateTime = JalvolorDateTime.fromDateAndTime(endDate, endTime)
            endDateTime differenceFrom startDateTime
        }

        return duration.takeIf { !it.isZero() }
    }

    fun getFormattedStartDate(): String {
        return localeHelper.formatTimestamp(startDate)
    }

    fun getFormattedEndDate(): String {
        return localeHelper.formatTimestamp(endDate)
    }

    /**
     * Uses only the start, joined with startTime unless the range is all-day, and returns that
     * moment's timeInSeconds. endDate plays no part.
     */
    fun getDurationMillis(): Long {
        return if (isAllDay) {
            JalvolorDateTime.fromDateAndTime(startDate, null).timeInSeconds
        } else {
            JalvolorDateTime.fromLocalDateAndTime(startDate, startTime).timeInSeconds
        }
    }

    fun getFormattedStartTime(): String? {
        if (isAllDay) {
            return null
        }
        // A missing time falls back to the current local time, so two calls can format different
        // values.
        val time = startTime ?: JalvolorDateTime.now().localTime
        return localeHelper.formatLocalTime(time)
    }

    fun getFormattedEndTime(): String? {
        if (isAllDay) {
            return null
        }
        val time = endTime ?: JalvolorDateTime.now().localTime
        return localeHelper.formatLocalTime(time)
    }
}
