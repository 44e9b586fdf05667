package com.jalvolor.utils

import analytics3.CrashReporter
import relativedate.DateFormatter
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Parsing helper that tries a date-time pattern first and then a date-only pattern.
 */
object DateParser {
    /**
     * Returns true if [input] can be parsed using the given [format].
     */
    private fun matchesFormat(input: String, format: SimpleDateFormat): Boolean = try {
        format.parse(input) != null
    } catch (_: ParseException) {
        false
    }

    /**
     * Try to parse a String that may represent DateTime or Date to epoch-millis.
     *
     * @param [dateTime] a String that should be a DateTime or [null].
     * @return epoch millis representing DateTime or [null].
     */
    fun parseToEpochMillis(dateTime: String?): Long? {
        // Null input returns null without logging. Input matching neither format is logged and
        // also returns null.
        return try {
            val formats = DateFormatter
            dateTime?.let { input ->
                if (matchesFormat(input, formats.localDateTimeFormat())) {
                    formats.localDateTimeFormat().parse(input)?.toInstant()?.toEpochMilli() ?: 0L
                } else {
                    // A ParseException here drops to the catch below.
                    formats.localDateFormat().parse(input)?.toInstant()?.toEpochMilli() ?: 0L
                }
            }
        } catch (exc: ParseException) {
            CrashReporter.logException(exc)
            null
        }
    }
}
