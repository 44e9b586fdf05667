/*
 * Helpers that compare, shift, round and split JalvolorDateTime and JalvolorDate values. Most read
 * calendar fields through utcCalendar or localCalendar. Each access to those asks Clock2 for a
 * calendar and sets it to the value's millis. startOfDay and ceilToHour work on that calendar and
 * then write the result back to the receiver's timeInMillis. They return the same object they
 * changed, not a copy.
 */
package core.datetime

import app.activity5.TimeDuration
import app.activity5.toTotalSeconds
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

fun JalvolorDateTime.isAfter(otherDateTime: JalvolorDateTime) =
    utcCalendar.after(otherDateTime.utcCalendar)

/**
 * A null side counts as timestamp 0. So null is before any date after the epoch, and two nulls are
 * not before each other.
 */
fun JalvolorDate?.isBefore(otherDate: JalvolorDate?) =
    (this?.timeInSeconds ?: 0L) < (otherDate?.timeInSeconds ?: 0L)

val JalvolorDateTime.utcHour: Int
    get() = utcCalendar.get(Calendar.HOUR_OF_DAY)

val JalvolorDateTime.localHour: Int
    get() = localCalendar.get(Calendar.HOUR_OF_DAY)

val JalvolorDateTime.utcMinute: Int
    get() = utcCalendar.get(Calendar.MINUTE)

val JalvolorDateTime.dateAndTime: Pair<JalvolorDate, JalvolorTime>
    get() = Pair(this.localDate, this.localTime)

val JalvolorDateTime.utcSecond: Int
    get() = utcCalendar.get(Calendar.SECOND)

infix fun JalvolorDateTime.differenceFrom(other: JalvolorDateTime) =
    requireNotNull(TimeDuration.fromMillis(this.timeInMillis - other.timeInMillis))

/** The whole days between two dates, as the activity editor's all-day range counts them. */
infix fun JalvolorDate.differenceFrom(other: JalvolorDate) =
    requireNotNull(TimeDuration.fromMillis(this.timeInMillis - other.timeInMillis))

fun JalvolorDateTime.plusDuration(duration: TimeDuration) = JalvolorDateTime.fromTimeInMillisUtc(
    this.timeInMillis + TimeUnit.SECONDS.toMillis(duration.toTotalSeconds())
)

fun JalvolorDateTime.startOfDay(): JalvolorDateTime {
    // Mutates the receiver to the start of its UTC day. For example, 14:35:20.500 UTC becomes
    // 00:00:00.000 UTC on the same UTC date.
    return this.apply {
        with(utcCalendar) {
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE), 0, 0, 0)
            clear(Calendar.MILLISECOND)
            // Without this copy-back, the change stays in the temporary calendar and the receiver
            // keeps its old time.
            this@startOfDay.timeInMillis = timeInMillis
        }
    }
}

fun JalvolorDateTime.ceilToHour(): JalvolorDateTime {
    with(utcCalendar) {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)

        val minutes = get(Calendar.MINUTE)
        // Seconds were cleared first, so 09:15:10 becomes 10:00:00 and 09:00:40 becomes 09:00:00.
        if (minutes > 0) {
            set(Calendar.MINUTE, 0)
            add(Calendar.HOUR_OF_DAY, 1)
        }

        this@ceilToHour.timeInMillis = timeInMillis
    }
    return this
}

fun JalvolorDateTime.toUtcDate(): Date {
    return utcCalendar.time
}

val JalvolorDateTime.utcCalendar: Calendar
    get() = Clock2.getInstance().getUtcCalendar().apply { timeInMillis = this@utcCalendar.timeInMillis }

val JalvolorDateTime.localCalendar: Calendar
    get() = Clock2.getInstance().getLocalCalendar().apply { timeInMillis = this@localCalendar.timeInMillis }
