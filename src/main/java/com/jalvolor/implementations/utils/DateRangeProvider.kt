/*
 * Turns an optional time filter index into a pair of "yyyy-MM-dd HH:mm" strings that bound a date
 * range, computed in UTC. The index is mapped through TimeFilters.dateFilterCodes(). Each range
 * runs from one midnight to the midnight that starts the next period, so the end value is the
 * first instant outside the range.
 */
package com.jalvolor.implementations.utils

import filters.TimeFilters
import com.jalvolor.utils.TimeRangeFormatter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale

class DateRangeProvider : TimeRangeFormatter {

    override fun formatTimeRange(time: Int?): Pair<String, String> {
        // A null index becomes -1, which falls to the else branch and yields two empty strings.
        val dateFilter = time?.let { TimeFilters.dateFilterCodes()[it] } ?: -1
        val now = LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC)
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.getDefault())

        return when (dateFilter) {
            // today
            2 -> {
                val from = now.truncatedTo(ChronoUnit.DAYS)
                val to = from.plusDays(1)
                Pair(formatter.format(from), formatter.format(to))
            }

            // tomorrow
            3 -> {
                val from = now.truncatedTo(ChronoUnit.DAYS).plusDays(1)
                val to = from.plusDays(1)
                Pair(formatter.format(from), formatter.format(to))
            }

            // this week
            4 -> {
                val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
                val date = now.truncatedTo(ChronoUnit.DAYS)
                // If the week starts on Monday and today is Wednesday, from is this Monday 00:00
                // and to is next Monday 00:00. On a Monday, previousOrSame keeps today as the
                // start.
                val from = date.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
                val to = date.with(TemporalAdjusters.next(firstDayOfWeek))
                Pair(formatter.format(from), formatter.format(to))
            }

            // next week
            5 -> {
                val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
                // next() is strict, so even on the first day of the week this range starts a full
                // week ahead.
                val from = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.next(firstDayOfWeek))
                val to = from.with(TemporalAdjusters.next(firstDayOfWeek))
                Pair(formatter.format(from), formatter.format(to))
            }

            // up to now
            1 -> Pair("", formatter.format(now))

            else -> Pair("", "")
        }
    }
}
