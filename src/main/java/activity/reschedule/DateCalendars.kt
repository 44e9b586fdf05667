/*
 * Sets up three calendars from Clock2 for the given locale when the object is built, each pinned
 * to a whole hour: today at 18:00, tomorrow at 9:00, and Monday of the next week at 9:00.
 */
package activity.reschedule

import core.datetime.Clock2
import java.util.Calendar
import java.util.Locale

class DateCalendars(locale: Locale) {
    val evening: Calendar = Clock2.getInstance().getLocaleBasedCalendar(locale).apply {
        set(Calendar.HOUR_OF_DAY, 18)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    val tomorrow: Calendar = Clock2.getInstance().getLocaleBasedCalendar(locale).apply {
        add(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 9)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    val nextWeek: Calendar = Clock2.getInstance().getLocaleBasedCalendar(locale).apply {
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        // The day is moved to Monday of the current locale week before the week is added, so the
        // result is that Monday plus seven days.
        add(Calendar.WEEK_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 9)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
