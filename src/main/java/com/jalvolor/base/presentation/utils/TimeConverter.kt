package com.jalvolor.base.presentation.utils

import app.relativedate.DateFormatter
import java.util.Date

/**
 * Reads the server's timestamps (UTC, "yyyy-MM-dd HH:mm:ss", as comments and notifications carry
 * them) into dates that the locale formatters show.
 */
class TimeConverter {

    fun toDate(timestamp: String): Date = DateFormatter.utcDateTimeFormat.parse(timestamp)!!

    fun parseDate(timestamp: String): Date = toDate(timestamp)
}
