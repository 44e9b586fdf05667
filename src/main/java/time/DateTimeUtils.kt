package time

import core.datetime.Clock2
import java.util.Calendar

/** Date and time helpers (written from their callers). */
object DateTimeUtils {
    /** The current time of the program's clock, in the local time zone. */
    fun now(): Calendar = Clock2.getInstance().localCalendar
}
