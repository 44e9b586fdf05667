package app.relativedate

import java.util.Calendar

/**
 * Inclusive range of calendars
 */
data class DateRange(
    val start: Calendar,
    val endInclusive: Calendar
)
