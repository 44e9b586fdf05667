package app.relativedate

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats the calendar builds per locale: the weekday's full name ("Thursday") that the all-day
 * header and the calendar's label show.
 */
object DateFormats {
    @JvmStatic
    fun weekdayFormatFor(locale: Locale): SimpleDateFormat = SimpleDateFormat("EEEE", locale)
}
