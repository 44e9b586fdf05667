/*
 * Formats dates and times for display in the locale reported by the injected locale manager, and
 * parses custom field values back into dates. Every call builds a fresh java.text formatter,
 * reading the locale at that moment and setting the time zone per method: whole-day labels use
 * UTC, while times and date-times use the device's local zone from the shared clock. Activities
 * get either a date-time label or a date-only label. Custom field parsing dispatches on the field
 * type to a date parser or a time parser, and both take their pattern from getDateFormat.
 */
package com.jalvolor.util

import analytics3.CrashReporter
import app.activity5.Activity2
import app.customfield2.CustomFieldType
import app.relativedate.DateFormatter as DateFormats
import app.relativedate.DateFormatter2
import app.relativedate.toDate
import com.jalvolor.utils.LocaleManager as LanguageUtils
import core.datetime.Clock2 as Clock
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import core.datetime.toUtcDate
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Wrapper for date and time formatting of Jalvolor application.
 */
open class DateFormatter(private val languageUtils: LanguageUtils) : DateFormatter2 {

    companion object {
        /**
         * Decides 24-hour use from the locale's short time pattern: a pattern carrying the AM/PM
         * letter "a", such as "h:mm a", means a 12-hour clock and gives false.
         */
        fun is24HourLocale(locale: Locale): Boolean {
            val dateFormatter: SimpleDateFormat =
                DateFormat.getTimeInstance(DateFormat.SHORT, locale) as SimpleDateFormat
            val pattern: String = dateFormatter.toLocalizedPattern()
            return !pattern.contains("a")
        }
    }

    /**
     * With ignoreTimeZone the date is rendered in UTC, so the same instant shows the same day on
     * every device; otherwise the local zone can move it to the previous or next day near
     * midnight.
     */
    private fun formatDateWithZone(date: Date, ignoreTimeZone: Boolean): String {
        val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
        if (ignoreTimeZone) {
            fmt.timeZone = Clock.getInstance().getUtcTimeZone()
        } else {
            fmt.timeZone = Clock.getInstance().getLocalTimeZone()
        }
        return fmt.format(date)
    }

    override fun formatRelativeDate(date: Date): String = formatDateWithZone(date, ignoreTimeZone = false)

    /**
     * Reads only the day of month, in UTC, from the calendar's instant; the calendar's own time
     * zone plays no part.
     */
    private fun formatDayNumber(date: Calendar): String {
        val fmt = SimpleDateFormat("d", locale)
        fmt.timeZone = Clock.getInstance().getUtcTimeZone()
        return fmt.format(date.time)
    }

    fun formatUtcDayNumber(dateInUTC: Calendar): String = formatDayNumber(dateInUTC)

    private fun formatDateTimeWithStyle(date: Date, dateStyle: Int): String {
        val fmt = DateFormat.getDateTimeInstance(dateStyle, DateFormat.SHORT, locale)
        fmt.timeZone = Clock.getInstance().getLocalTimeZone()
        return fmt.format(date)
    }
    
    /**
     * Read on every access, so a locale change applies to the next formatting call without
     * rebuilding this object.
     */
    override val locale: Locale
        get() = languageUtils.getCurrentLocale()

    /**
     * Uses the medium date style with a short time in the local zone; formatDateTimeLong differs
     * only in using the long date style.
     */
    open fun formatDateTimeShort(date: Date): String = formatDateTimeWithStyle(date, DateFormat.MEDIUM)

    fun formatDateTimeLong(date: Date): String = formatDateTimeWithStyle(date, DateFormat.LONG)

    override fun formatFullDate(date: Date): String = formatDateWithZone(date, ignoreTimeZone = true)

    private fun formatTimeOnly(date: Date): String {
        val fmt = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
        fmt.timeZone = Clock.getInstance().getLocalTimeZone()
        return fmt.format(date)
    }

    override fun formatShortTime(date: Date): String = formatTimeOnly(date)

    override fun usesRelativeLabels(): Boolean = is24HourLocale(locale)

    fun formatLocalTime(timeInLocal: JalvolorTime): String {
        val date: Date = timeInLocal.toDate()
        return formatTimeOnly(date)
    }


    /**
     * Format a jalvolor API time stamp.
     */
    fun formatTimestamp(jalvolorDate: JalvolorDate): String =
        formatFullDate(Date(TimeUnit.SECONDS.toMillis(jalvolorDate.timeInSeconds)))

    /**
     * Sets only the hour on today's local calendar, so minutes come from the current time but are
     * not printed; with an English locale 13 gives "1 PM".
     */
    fun formatHourOfDay(hourOfDay: Int): String {
        val cal = Clock.getInstance().getLocalCalendar()
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        val date = cal.time
        val dateFormat = SimpleDateFormat("h a", locale)
        return dateFormat.format(date)
    }

    /**
     * Timed activities with a start in seconds get a local date-time label; all-day ones, or those
     * without a start, fall back to localStart formatted as a UTC date; with neither value the
     * result is null.
     */
    fun formatActivityDateTime(activity: Activity2): String? {
        val activityStart: Long? = activity.activityStartInSeconds
        val activityTime = activity.localStart
        return when {
            activityStart != null && !activity.isAllDay ->
                formatDateTimeShort(JalvolorDateTime.fromSeconds(activityStart).toUtcDate())
            // formatTimestamp multiplies seconds by 1000, so 90 seconds becomes 90,000 ms before
            // the UTC date formatting.
            activityTime != null -> formatTimestamp(activityTime)
            else -> null
        }
    }

    /**
     * Parses [value] into a [Date] according to the date or time format defined by the custom field [type].
     * If the value is not set or the type has no such format, `null` will be returned.
     */
    open fun parseFieldValue(value: String?, type: CustomFieldType?): Date? =
        when (type) {
            // Range types share the pattern of their single counterparts; any other type,
            // including null, returns null before the value is read.
            CustomFieldType.DATE, CustomFieldType.DATE_RANGE -> parseDateValue(value, type)
            CustomFieldType.TIME, CustomFieldType.TIME_RANGE -> parseTimeValue(value, type)
            else -> null
        }

    private fun parseDateValue(value: String?, fieldType: CustomFieldType?): Date? {
        var date: Date? = null
        // Null and empty strings return null without logging; a value the format rejects is logged
        // through the crash reporter and also yields null.
        val parsableFormat: String = if (value != null && value.isNotEmpty()) {
            value
        } else {
            null
        } ?: return null // nothing to parse
        try {
            getDateFormat(fieldType)?.let {
                date = it.parse(parsableFormat)
            }
        } catch (pe: ParseException) {
            CrashReporter.logError(pe)
        }
        return date
    }

    /**
     * Unlike the date path, only null is filtered here; an empty string reaches the parser, fails,
     * is logged and returns null.
     */
    private fun parseTimeValue(value: String?, fieldType: CustomFieldType?): Date? {
        value ?: return null
        var time: Date? = null
        try {
            val timeToExtract = getDateFormat(fieldType)?.parse(value)
            val extractedTime = Clock.getInstance().getLocalCalendar()
            if (timeToExtract != null) {
                extractedTime.time = timeToExtract
            }

            // Keeps today's local date and copies just hour and minute from the parsed value;
            // seconds and milliseconds stay those of the current moment, so a parsed 14:30 becomes
            // today at 14:30 plus the current seconds.
            val currentDate = Clock.getInstance().getLocalCalendar()
            currentDate[Calendar.HOUR_OF_DAY] = extractedTime[Calendar.HOUR_OF_DAY]
            currentDate[Calendar.MINUTE] = extractedTime[Calendar.MINUTE]

            time = currentDate.time
        } catch (pe: ParseException) {
            CrashReporter.logError(pe)
        }
        return time
    }

    open fun getDateFormat(fieldType: CustomFieldType?): SimpleDateFormat? =
        when (fieldType) {
            CustomFieldType.DATE, CustomFieldType.DATE_RANGE -> DateFormats.dateFormat
            CustomFieldType.TIME, CustomFieldType.TIME_RANGE -> DateFormats.timeFormat
            else -> null
        }

    /**
     * Parses with inputFormat and re-renders with outputFormat, both in the current locale; null
     * or empty input, or input the pattern rejects, returns null without logging.
     */
    open fun reformatDate(inputDate: String?, inputFormat: String, outputFormat: String): String? {
        if (inputDate.isNullOrEmpty()) {
            return null
        }
        var formattedDate: String? = null
        try {
            val inputFmt = SimpleDateFormat(inputFormat, locale)
            val parsedDate = inputFmt.parse(inputDate)
            val outputFmt = SimpleDateFormat(outputFormat, locale)
            if (parsedDate != null) {
                formattedDate = outputFmt.format(parsedDate)
            }
        } catch (ignored: ParseException) {
        }
        return formattedDate
    }
}
