/*
 * A calendar date held as year, zero-based month (as in java.util.Calendar) and day of month. Its
 * timestamp is that date's UTC midnight. Equality and hashing use only the three fields. The
 * timestamp is computed lazily, through a UTC calendar from Clock2. Factories build dates from a
 * Calendar, from UTC millis or seconds, or from the current local or locale-based calendar.
 */
package core.datetime

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Refers to a date in a year-month-day format.
 *
 * Such as `2016-04-27`. Times are ignored or assumed to be 00:00 UTC (UTC midnight).
 * Its timestamp refers to UTC midnight on that date.
 */
class JalvolorDate(
    val year: Int,
    val month: Int,
    val dayOfMonth: Int
) {

    /**
     * Computed on first read and cached. This stays valid because all three fields are vals.
     */
    val timeInMillis: Long by lazy { computeTimeInMillis(this) }

    val timeInSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)

    /**
     * For example, 4 gives 04 and 12 gives 12.
     */
    private fun padTwoDigits(date: Int): String = if (date < FIRST_TWO_DIGIT_NUMBER) "0$date" else "$date"

    /**
     * Month is stored zero-based, so April (3) prints as 2016-04-27.
     */
    override fun toString(): String =
        String.format("%s-%s-%s", year.toString(), padTwoDigits(month + 1), padTwoDigits(dayOfMonth))

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is JalvolorDate) {
            return this.year == other.year && this.month == other.month
                && this.dayOfMonth == other.dayOfMonth
        }

        return false
    }

    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + dayOfMonth.hashCode()

        return result
    }

    private fun computeTimeInMillis(date: JalvolorDate): Long {
        val utcCalendar = Clock2.getInstance().getUtcCalendar()

        with(utcCalendar) {
            // Resetting to the epoch first zeroes hour, minute, second and millis, because
            // set(year, month, day) leaves the time fields as they were.
            timeInMillis = 0
            set(date.year, date.month, date.dayOfMonth)
        }

        return utcCalendar.timeInMillis
    }

    companion object {
        private const val FIRST_TWO_DIGIT_NUMBER = 10

        @JvmStatic
        fun fromCalendar(calendar: Calendar) =
            JalvolorDate(
                year = calendar.get(Calendar.YEAR),
                month = calendar.get(Calendar.MONTH),
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            )

        @JvmStatic
        fun fromMillis(timeInMillis: Long): JalvolorDate {
            val utcCalendar = Clock2.getInstance().getUtcCalendar()
            // Fields are read in UTC, the same zone computeTimeInMillis uses, so
            // fromMillis(d.timeInMillis) equals d.
            utcCalendar.timeInMillis = timeInMillis

            return JalvolorDate(
                year = utcCalendar.get(Calendar.YEAR),
                month = utcCalendar.get(Calendar.MONTH),
                dayOfMonth = utcCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        @JvmStatic
        fun fromSeconds(dateInUnixTime: Long?): JalvolorDate? =
            if (dateInUnixTime == null) {
                null
            } else {
                fromMillis(TimeUnit.SECONDS.toMillis(dateInUnixTime))
            }

        /**
         * The local calendar is used, so near midnight this can differ from the UTC date of the
         * same instant.
         */
        @JvmStatic
        fun today(): JalvolorDate =
            fromCalendar(Clock2.getInstance().getLocalCalendar())

        @JvmStatic
        fun forLocale(locale: Locale) = fromCalendar(Clock2.getInstance().getLocaleBasedCalendar(locale))
    }
}
