package datetime

import core.datetime.JalvolorDateTime
import core.datetime.localCalendar
import java.util.Calendar
import java.util.Date

/** The moment as a calendar in the device's time zone. */
fun JalvolorDateTime.toCalendar(): Calendar = localCalendar

/** The moment as a java.util.Date. */
fun JalvolorDateTime.toDate(): Date = Date(timeInMillis)
