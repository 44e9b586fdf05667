package core.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Refers to a point in time defined by the year, month, day-of-month, hour-of-day, minute, and second.
 *
 * Such as `2016-04-27 09:02:35 UTC`. Time zone do not have any impact and internally it stores as a timestamp with millis precision
 */
class JalvolorDateTime private constructor(timeInMillis: Long) {

    /**
     * Mutable: startOfDay and ceilToHour change it in place. Since equals and hashCode use it,
     * don't mutate an instance held as a hash key.
     */
    var timeInMillis: Long = 0

    val date: JalvolorDate
        get() = JalvolorDate.fromMillis(timeInMillis)

    /**
     * Read in the local zone, while date is read in UTC. The two differ whenever the local offset
     * crosses midnight.
     */
    val localDate: JalvolorDate
        get() = JalvolorDate.fromCalendar(localCalendar)

    val utcTime: JalvolorTime
        get() = JalvolorTime(utcHour, utcMinute, utcSecond)

    val localTime: JalvolorTime
        get() = with(localCalendar) {
            JalvolorTime(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
        }

    val timeInSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)

    init {
        this.timeInMillis = timeInMillis
    }

    override fun equals(other: Any?) = other is JalvolorDateTime && this.timeInMillis == other.timeInMillis

    override fun hashCode() = timeInMillis.hashCode()

    /**
     * Formats the date time in the local time zone.
     * Please do not rely on the output value of this method as it is only meant to be human readable.<br></br>
     *
     *
     * Sample format "Fri Nov 27 11:30:15 GMT 2016"
     *
     * @return a string representation of this object
     */
    override fun toString(): String {
        // Locale.US keeps day and month names in English. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US)
        dateFormat.timeZone = Clock2.getInstance().getLocalTimeZone()
        return dateFormat.format(toUtcDate())
    }

    companion object {

        @JvmStatic
        fun fromDateAndTime(date: JalvolorDate, time: JalvolorTime?): JalvolorDateTime {
            // The time is taken as UTC. 2016-04-27 plus 09:02:35 gives 2016-04-27 09:02:35 UTC.
            val dateTimeInSeconds = date.timeInSeconds + (time?.timeInSeconds ?: 0L)
            return JalvolorDateTime(TimeUnit.SECONDS.toMillis(dateTimeInSeconds))
        }

        /**
         * @param time local time
         */
        @JvmStatic
        fun fromLocalDateAndTime(date: JalvolorDate, time: JalvolorTime?): JalvolorDateTime {
            val timeZone = Clock2.getInstance().getLocalTimeZone()
            // A null time means local midnight.
            val actualTime = time ?: JalvolorTime(0, 0)
            val localDateTimeInSeconds = date.timeInSeconds + actualTime.timeInSeconds
            // The offset is read at the given local time, not at the date's UTC midnight.
            val localMillis = TimeUnit.SECONDS.toMillis(localDateTimeInSeconds)
            val timeZoneOffset = timeZone.getOffset(localMillis - timeZone.getOffset(localMillis))
            // The local offset is subtracted to reach UTC. With +2h, 09:00 local on a date becomes
            // 07:00 UTC.
            val utcDateTime = localDateTimeInSeconds -
                TimeUnit.MILLISECONDS.toSeconds(timeZoneOffset.toLong())

            return JalvolorDateTime(TimeUnit.SECONDS.toMillis(utcDateTime))
        }

        /**
         * Refers directly to a java.util.Date instance in UTC.
         */
        @JvmStatic
        fun fromJavaDate(date: Date?): JalvolorDateTime? {
            // Null input gives null.
            return date?.let {
                JalvolorDateTime(date.time)
            }
        }

        /**
         * Functionality is same as [fromJavaDate]
         * @param date java.util.Date instance in UTC.
         */
        @JvmStatic
        fun fromDate(date: Date?) = JalvolorDateTime.fromJavaDate(date)


        @JvmStatic
        fun fromTimeInMillisUtc(timeInMillisInUTC: Long): JalvolorDateTime {
            return JalvolorDateTime(timeInMillisInUTC)
        }

        /**
         * Refers directly to a unix time instance in UTC.
         */
        @JvmStatic
        fun fromSeconds(unixTime: Long) = JalvolorDateTime(TimeUnit.SECONDS.toMillis(unixTime))


        @JvmStatic
        fun fromSecondsOrNull(unixTime: Long?) =
            unixTime?.let {
                JalvolorDateTime(TimeUnit.SECONDS.toMillis(it))
            }


        @JvmStatic
        fun now(): JalvolorDateTime =
            JalvolorDateTime(Clock2.getInstance().currentTimeMillis())

    }
}
