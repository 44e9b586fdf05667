/*
 * A time of day as hour, minute and second. Its timestamp is the plain offset from midnight in
 * millis, with no zone applied. Equality and hashing compare the three fields. toString formats
 * that offset in UTC so the stored fields show unchanged. Factories turn a unix timestamp into a
 * time of day, read either in the local zone or in UTC.
 */
package core.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Refers to a specific time of hours, minutes and seconds.
 * Time zone do not have any impact and its timestamp has millis precision
 */
class JalvolorTime @JvmOverloads constructor(val hour: Int, val minute: Int, val second: Int = 0) {

    /**
     * Computed once on first read, which is sound because hour, minute and second are vals.
     */
    val timeInMillis: Long by lazy { computeTimeInMillis(this) }

    val timeInSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)

    companion object {

        // For example, 9:02:35 gives 9*3600000 + 2*60000 + 35*1000 = 32555000 millis. Values
        // beyond a day's range are summed as they are.
        private fun computeTimeInMillis(time: JalvolorTime) =
            TimeUnit.HOURS.toMillis(time.hour.toLong()) +
                TimeUnit.MINUTES.toMillis(time.minute.toLong()) +
                TimeUnit.SECONDS.toMillis(time.second.toLong())

        // Fields are read in the local zone, so the same instant gives a different result than
        // fromUtcSeconds.
        @JvmStatic
        fun fromSeconds(timeInSeconds: Long): JalvolorTime {
            val calendar = Clock2.getInstance().getLocalCalendar()
            calendar.timeInMillis = TimeUnit.SECONDS.toMillis(timeInSeconds)

            return JalvolorTime(
                hour = calendar.get(Calendar.HOUR_OF_DAY),
                minute = calendar.get(Calendar.MINUTE),
                second = calendar.get(Calendar.SECOND)
            )
        }

        @JvmStatic
        fun fromUtcSeconds(timeInSeconds: Long): JalvolorTime {
            val calendar = Clock2.getInstance().getUtcCalendar()
            // Only the time within the UTC day is kept. The date part of the timestamp is dropped.
            calendar.timeInMillis = TimeUnit.SECONDS.toMillis(timeInSeconds)

            return JalvolorTime(
                hour = calendar.get(Calendar.HOUR_OF_DAY),
                minute = calendar.get(Calendar.MINUTE),
                second = calendar.get(Calendar.SECOND)
            )
        }

        // Goes through the local-zone reading, so the result is the wall-clock time.
        @JvmStatic
        fun now(): JalvolorTime =
            fromSeconds(Clock2.getInstance().currentTimeInSeconds())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is JalvolorTime) {
            return this.hour == other.hour && this.minute == other.minute
                && this.second == other.second
        }

        return false
    }

    override fun hashCode(): Int {
        var result = hour.hashCode()
        result = 31 * result + minute.hashCode()
        result = 31 * result + second.hashCode()

        return result
    }

    override fun toString(): String {
        val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        // Formatting the offset as a UTC instant shows the fields as stored, whatever the device
        // zone. For example, 32555000 prints 09:02:35.
        dateFormat.timeZone = Clock2.getInstance().getUtcTimeZone()
        return dateFormat.format(Date(timeInMillis))
    }
}
