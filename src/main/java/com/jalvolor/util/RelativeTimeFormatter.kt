/*
 * Turns a past or future point in time into short relative text built from app string and plural
 * resources. formatWithPlaceholder, and formatRelativeTime which forwards to it, measures the gap
 * with formatElapsed. formatElapsed picks seconds, minutes or hours, hands gaps under a week to
 * formatDayDifference and longer ones to DateUtils.formatDateRange. The result is then optionally
 * wrapped in a caller string. formatDate takes a separate path: it checks whether a date falls
 * tomorrow and otherwise defers to the LocaleHelper.
 */
package com.jalvolor.util

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import androidx.annotation.StringRes
import core.datetime.Clock2
import app.relativedate.DateFormatter
import com.jalvolor.util.DateFormatter as LocaleHelper
import resources.PluralIds
import app.resources3.ResourceIds
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Formats dates and times relative to the current time, in the manner of [DateUtils].getRelativeTimeSpanString().
 */
object RelativeTimeFormatter : DateFormatter {

    /**
     * Format the date compared to "today"
     */
    private fun formatRelativeDate(
        resources: Resources,
        date: Date,
        localeHelper: LocaleHelper,
        today: Calendar
    ): String {
        // Calendar for the compared date, so its day of year and year can be read alongside
        // today's.
        val otherDay = Clock2.getInstance().localCalendar.apply { time = date }

        // move to tomorrow
        today.add(Calendar.DAY_OF_YEAR, 1)

        // The passed calendar was advanced one day in place just above. Comparing year as well as
        // day of year keeps this right across New Year: today 31 December becomes day 1 of the
        // next year, so 1 January of the current year does not match.
        if (today.get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR) &&
            today.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR)
        ) {
            return resources.getString(ResourceIds.dateTomorrow)
        }

        // back to today
        today.add(Calendar.DAY_OF_YEAR, -1)

        // Any date other than tomorrow, today and past dates included, is formatted by the
        // LocaleHelper once the calendar is moved back.
        return localeHelper.formatRelativeDate(date)
    }

    /**
     * Formats the distance between [time] and [now] in seconds, minutes, hours or days, no finer than [precision],
     * or as a date when it is a week or more.
     */
    private fun formatElapsed(
        precision: Long,
        time: Long,
        now: Long,
        flags: Int,
        context: Context
    ): CharSequence {
        val r = context.resources
        // Absolute gap in milliseconds; the direction is kept separately in past.
        val duration = abs(now - time)

        // Equal times count as past.
        val past = now >= time

        val count: Long
        val res: Int
        // The first unit whose limit exceeds the gap, and which precision allows, wins, and counts
        // truncate. For example, a gap of 90,000 ms with precision 1000 fails the 60,000 ms minute
        // limit and gives 1 in the minutes plural.
        if (duration < DateUtils.MINUTE_IN_MILLIS && precision < DateUtils.MINUTE_IN_MILLIS) {
            count = duration / DateUtils.SECOND_IN_MILLIS

            res = if (past) PluralIds.numSecondsAgo else PluralIds.inNumSeconds
        } else if (duration < DateUtils.HOUR_IN_MILLIS && precision < DateUtils.HOUR_IN_MILLIS) {
            count = duration / DateUtils.MINUTE_IN_MILLIS

            res = if (past) PluralIds.numMinutesAgo else PluralIds.inNumMinutes
        } else if (duration < DateUtils.DAY_IN_MILLIS && precision < DateUtils.DAY_IN_MILLIS) {
            count = duration / DateUtils.HOUR_IN_MILLIS

            res = if (past) PluralIds.numHoursAgo else PluralIds.inNumHours
        } else if (duration < DateUtils.WEEK_IN_MILLIS && precision < DateUtils.WEEK_IN_MILLIS) {
            // Gaps from one day up to under a week get whole-day wording.
            return formatDayDifference(r, time, now)
        } else {
            // A gap of a week or more, or a precision at week or above, falls back to a formatted
            // date for time alone.
            return DateUtils.formatDateRange(null, time, time, flags)
        }

        // The plural form is chosen by count, and the same count fills the format argument.
        return String.format(r.getQuantityString(res, count.toInt()), count)
    }

    /**
     * Describes the distance in whole days between [day] and [today].
     */
    private fun formatDayDifference(r: Resources, day: Long, today: Long): String {
        // toDays truncates, so 47 hours gives 1 and 23 hours gives 0.
        val dayDistance = TimeUnit.MILLISECONDS.toDays(abs(today - day)).toInt()
        val past = today > day
        return when (dayDistance) {
            0 -> {
                r.getString(ResourceIds.today)
            }
            1 -> {
                if (past) r.getString(ResourceIds.yesterday) else r.getString(ResourceIds.tomorrow)
            }
            else -> {
                // Two or more days use the plural day strings; 3 days back gives the days-ago form
                // filled with 3.
                String.format(r.getQuantityString(if (past) PluralIds.numDaysAgo else PluralIds.inNumDays, dayDistance), dayDistance)
            }
        }
    }

    /**
     * Same as formatWithPlaceholder, but fromTime cannot be null here.
     */
    override fun formatRelativeTime(
        context: Context,
        @StringRes placeholderStringResId: Int,
        fromTime: Date,
        currentTime: Long
    ): String = formatWithPlaceholder(context, placeholderStringResId, fromTime, currentTime)

    fun formatDate(ctx: Context, date: Date, localeHelper: LocaleHelper): String {
        // Uses the current local calendar as today, which formatRelativeDate shifts while
        // comparing.
        return formatRelativeDate(ctx.resources, date, localeHelper, Clock2.getInstance().localCalendar)
    }

    fun formatWithPlaceholder(
        context: Context,
        @StringRes placeholderStringResId: Int,
        fromTime: Date?,
        currentTime: Long
    ): String {
        // Returns empty text for a missing time or one later than currentTime, so only past or
        // present times are described.
        return if (fromTime == null || fromTime.after(Date(currentTime))) {
            // No relative time for a missing or future time
            ""
        } else {
            // Precision 1000 ms lets gaps under a minute show in seconds. Flags 0 only reach
            // formatDateRange for gaps of a week or more.
            var placeholderContent = formatElapsed(
                1000,
                fromTime.time,
                currentTime,
                0,
                context
            ).toString()

            // A positive resource id is used as a format string that receives the relative text as
            // its argument. Zero or below returns the bare text.
            if (placeholderStringResId > 0) {
                placeholderContent = context.getString(placeholderStringResId, placeholderContent)
            }

            placeholderContent
        }
    }
}
