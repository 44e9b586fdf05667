/*
 * Renders epoch milliseconds as local wall-clock text in the device's default time zone, either
 * with day, abbreviated month, year and 24-hour time, or as day and month only.
 */
package com.jalvolor.ui.activities.emailreader

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateFormatter {
    /**
     * The month abbreviation follows the default locale, since the pattern is built without one.
     */
    fun formatDateTime(epochMillis: Long): String {
        val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm")
        val dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault())
        return dateTime.format(formatter)
    }

    fun formatDate(epochMillis: Long): String {
        val formatter = DateTimeFormatter.ofPattern("dd MMM")
        val date = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault())
        return date.format(formatter)
    }
}
