package core.datetime

import app.activity5.TimeDuration
import app.activity5.toTotalSeconds
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

fun CalendarDateTime.isAfter(otherDateTime: CalendarDateTime) =
    utcCalendar.after(otherDateTime.utcCalendar)

/**
 * A null side counts as 0 seconds, so two nulls are never before each other.
 */
fun CalendarDate?.isBefore(otherDate: CalendarDate?) =
    (this?.timeInSeconds ?: 0L) < (otherDate?.timeInSeconds ?: 0L)

val CalendarDateTime.utcHour: Int
    get() = utcCalendar.get(Calendar.HOUR_OF_DAY)

val CalendarDateTime.localHour: Int
    get() = localCalendar.get(Calendar.HOUR_OF_DAY)

val CalendarDateTime.utcMinute: Int
    get() = utcCalendar.get(Calendar.MINUTE)

val CalendarDateTime.dateAndTime: Pair<CalendarDate, TimeOfDay>
    get() = Pair(this.localDate, this.localTime)

val CalendarDateTime.utcSecond: Int
    get() = utcCalendar.get(Calendar.SECOND)

fun CalendarDateTime.differenceFrom(other: CalendarDateTime) =
    requireNotNull(TimeDuration.fromMillis(this.timeInMillis - other.timeInMillis))

/**
 * Only whole seconds of the duration are added.
 */
fun CalendarDateTime.plusDuration(duration: TimeDuration) = CalendarDateTime.fromTimeInMillisUtc(
    this.timeInMillis + TimeUnit.SECONDS.toMillis(duration.toTotalSeconds())
)

/**
 * Changes and returns the receiver itself. Time is zeroed in UTC, not local time.
 */
fun CalendarDateTime.startOfDay(): CalendarDateTime {
    return this.apply {
        with(utcCalendar) {
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE), 0, 0, 0)
            clear(Calendar.MILLISECOND)
            this@startOfDay.timeInMillis = timeInMillis
        }
    }
}

/**
 * Seconds are dropped before the minute check, so 09:00:45 becomes 09:00 and 09:01:30 becomes
 * 10:00. Mutates the receiver.
 */
fun CalendarDateTime.ceilToHour(): CalendarDateTime {
    with(utcCalendar) {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)

        val minutes = get(Calendar.MINUTE)
        if (minutes > 0) {
            set(Calendar.MINUTE, 0)
            add(Calendar.HOUR_OF_DAY, 1)
        }

        this@ceilToHour.timeInMillis = timeInMillis
    }
    return this
}

fun CalendarDateTime.toUtcDate(): Date {
    return utcCalendar.time
}

val CalendarDateTime.utcCalendar: Calendar
    get() = Clock2.instance().getUtcCalendar().apply { timeInMillis = this@utcCalendar.timeInMillis }

val CalendarDateTime.localCalendar: Calendar
    get() = Clock2.instance().getLocalCalendar().apply { timeInMillis = this@localCalendar.timeInMillis }
