/*
 * Formats dates for display and exchange. Each companion property builds a new SimpleDateFormat on
 * every access, so no instance is shared: SimpleDateFormat is not thread-safe, and callers may
 * change a returned instance. UTC formats go through createUtcFormat, while the rest keep the JVM
 * default zone. Other helpers pad JalvolorDate and JalvolorTime values into fixed text and test
 * whether a Date is still ahead of now today.
 */
package app.relativedate

import android.content.Context
import core.datetime.Clock2
import core.datetime.JalvolorDate
import core.datetime.JalvolorTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

typealias DateFormat = SimpleDateFormat

interface DateFormatter {

    /**
     * Formats [fromTime] relative to [currentTime].
     *
     * @param placeholderStringResId String resource with a date placeholder.
     */
    fun formatRelativeTime(
        context: Context,
        placeholderStringResId: Int,
        fromTime: Date,
        currentTime: Long
    ): String

    companion object {

        private fun createUtcFormat(formatString: String): DateFormat {
            val zone = Clock2.getInstance().utcTimeZone
            // Symbols follow the default locale, while the zone is Clock2's UTC zone, so pattern
            // fields show UTC values.
            return DateFormat(formatString, Locale.getDefault()).apply {
                timeZone = zone
            }
        }

        val dateFormat: DateFormat
            get() = createUtcFormat("yyyy-MM-dd")

        /**
         * 'Z' is a quoted literal, not an offset field, so the text is correct only because this
         * format is fixed to UTC.
         */
        val isoUtcDateTimeFormat: DateFormat
            get() = createUtcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        /**
         * No zone is set, so fields follow the JVM default zone at the moment the format is
         * created.
         */
        val localDateTimeFormat: DateFormat
            get() = DateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        val utcDateTimeFormat: DateFormat
            get() = createUtcFormat("yyyy-MM-dd HH:mm:ss")

        val localDateFormat: DateFormat
            get() = DateFormat("yyyy-MM-dd", Locale.getDefault())

        val utcDateTimeMinuteFormat: DateFormat
            get() = createUtcFormat("yyyy-MM-dd HH:mm")

        /**
         * A new format is created on every call, weekday names depend on the given locale.
         */
        @JvmStatic
        fun weekdayFormatFor(locale: Locale): SimpleDateFormat {
            // EEE gives the short weekday name, read in Clock2's local zone.
            val dayFormat = SimpleDateFormat("EEE", locale)
            dayFormat.timeZone = Clock2.getInstance().localTimeZone
            return dayFormat
        }

        /**
         * A fixed English locale keeps digits and symbols the same whatever the device language,
         * unlike the default-locale formats.
         */
        val englishDateTimeFormat: DateFormat
            get() = DateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).apply {
                timeZone = Clock2.getInstance().utcTimeZone
            }

        fun formatDate(jalvolorDate: JalvolorDate): String {
            // Month is stored zero-based, hence the +1. Month 0 and day 5 give -01-05 after the
            // year, which is not padded.
            return String.format(
                "%s-%s-%s",
                jalvolorDate.year.toString(),
                padTwo(jalvolorDate.month + 1),
                padTwo(jalvolorDate.dayOfMonth)
            )
        }

        /**
         * Splits total seconds into hours and minutes and drops the remaining seconds: 3_725 s
         * gives 1 h, then 125 s gives 2 min, so 01:02. Zero or negative input skips both steps and
         * prints 00:00 through padTimeUnit. 100 hours or more print in full, as in 100:00.
         */
        fun formatDuration(jalvolorTime: JalvolorTime): String {
            var hours: Long = 0
            var minutes: Long = 0
            var seconds: Long = 0

            seconds = jalvolorTime.timeInSeconds

            if (seconds > 0) {
                hours = TimeUnit.SECONDS.toHours(seconds)
                seconds -= TimeUnit.HOURS.toSeconds(hours)
            }
            if (seconds > 0) {
                minutes = TimeUnit.SECONDS.toMinutes(seconds)
                seconds -= TimeUnit.MINUTES.toSeconds(minutes)
            }

            return StringBuilder(
                String.format("%s:%s", padTimeUnit(hours), padTimeUnit(minutes))
            ).toString()
        }

        private fun padTwo(date: Int): String {
            return if (date < 10) "0$date" else date.toString()
        }

        /**
         * Example: Input 2 -> output 02
         */
        private fun padTimeUnit(timeUnitInInt: Long): String {
            return when {
                timeUnitInInt <= 0 -> "00"
                timeUnitInInt < 10 -> "0$timeUnitInInt"
                else -> timeUnitInInt.toString()
            }
        }

        fun isTodayAndNotPast(date: Date, allDayEvent: Boolean): Boolean {

            val todayCalendar = Clock2.getInstance().localCalendar
            val someDayCalendar = Clock2.getInstance().localCalendar
            someDayCalendar.time = date
            // Both calendars come from Clock2's local calendar. Because && binds tighter than ||,
            // after the date match the time part is true for all-day events, a later hour, the
            // same hour with a later minute, or the same hour and minute with a second not yet
            // past. Milliseconds are ignored, so 14:30:10 now against 14:30:10 is still true.
            return todayCalendar[Calendar.DAY_OF_MONTH] == someDayCalendar[Calendar.DAY_OF_MONTH] &&
                    todayCalendar[Calendar.MONTH] == someDayCalendar[Calendar.MONTH] &&
                    todayCalendar[Calendar.YEAR] == someDayCalendar[Calendar.YEAR] &&
                    (allDayEvent ||
                            todayCalendar[Calendar.HOUR_OF_DAY] < someDayCalendar[Calendar.HOUR_OF_DAY] ||
                            todayCalendar[Calendar.HOUR_OF_DAY] == someDayCalendar[Calendar.HOUR_OF_DAY] &&
                            todayCalendar[Calendar.MINUTE] < someDayCalendar[Calendar.MINUTE] ||
                            todayCalendar[Calendar.HOUR_OF_DAY] == someDayCalendar[Calendar.HOUR_OF_DAY] &&
                            todayCalendar[Calendar.MINUTE] == someDayCalendar[Calendar.MINUTE] &&
                            todayCalendar[Calendar.SECOND] <= someDayCalendar[Calendar.SECOND])
        }

        /**
         * A new format is created on every call, month names depend on the given locale.
         */
        fun monthNameFormat(locale: Locale): SimpleDateFormat {
            // LLLL is the standalone full month name, which some languages inflect differently
            // from the MMMM form used inside dates.
            val monthFormat = SimpleDateFormat("LLLL", locale)
            monthFormat.timeZone = Clock2.getInstance().localTimeZone
            return monthFormat
        }

        val timeFormatWithSeconds: DateFormat
            get() = DateFormat("HH:mm:ss", Locale.getDefault())

        val timeFormat: DateFormat
            get() = DateFormat("HH:mm", Locale.getDefault())
    }
}
