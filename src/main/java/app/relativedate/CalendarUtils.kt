/*
 * Extension helpers over java.util.Calendar that copy a calendar into Clock2's local or UTC zone,
 * snap it to day boundaries, and shift it by days, weeks, months or years. They also convert to
 * and from Unix seconds and compare days, months and ranges. Most checks read fields from a local
 * or UTC copy, so the receiver's own zone does not decide the result. addInterval, nextDay and
 * previousDay instead change the receiver in place.
 */
@file:JvmName("CalendarUtils")

package app.relativedate

import app.activity5.TimeDuration
import core.datetime.Clock2
import core.datetime.DurationUnit
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Midnight, 00:00 hours of the same local day. All time fields are zero.
 */
fun Calendar.startOfDay(): Calendar = localCopy().copyAtMidnight()

/**
 * 23:59:59.999 of the same local day.
 */
fun Calendar.endOfDay() = this.localCopy().apply {
    // Works on a local copy, so this is the day's last millisecond in Clock2's local zone,
    // whatever zone the receiver uses.
    this.set(Calendar.HOUR_OF_DAY, 23)
    this.set(Calendar.MINUTE, 59)
    this.set(Calendar.SECOND, 59)
    this.set(Calendar.MILLISECOND, 999)
}

/**
 * 23:40 on a given date
 */
fun Calendar.endOfWorkDay() = this.localCopy().apply {
    // Only hour and minute are set on the local copy; the receiver itself is not modified.
    this.set(Calendar.HOUR_OF_DAY, 23)
    this.set(Calendar.MINUTE, 40)
}

/**
 * Moves Clock2's local calendar to this calendar's instant, so the point in time is kept and only
 * the zone its fields are read in changes.
 */
fun Calendar.localCopy(): Calendar = Clock2.getInstance().localCalendar.apply {
    timeInMillis = this@localCopy.timeInMillis
}

fun Calendar.utcCopy(): Calendar = Clock2.getInstance().utcCalendar.apply {
    timeInMillis = this@utcCopy.timeInMillis
}

fun Calendar.copyAtMidnight(): Calendar {
    // Cloning leaves the receiver untouched and keeps its zone, so midnight is computed in that
    // zone.
    val newCal = this.clone() as Calendar
    newCal.set(Calendar.HOUR_OF_DAY, 0)
    newCal.set(Calendar.MINUTE, 0)
    newCal.set(Calendar.SECOND, 0)
    newCal.set(Calendar.MILLISECOND, 0)
    return newCal
}

fun Calendar.nextDay(): Calendar {
    return this.addInterval(DurationUnit.DAY, 1)
}

fun Calendar.previousDay(): Calendar {
    return this.addInterval(DurationUnit.DAY, -1)
}

fun yesterday() = Clock2.getInstance().localCalendar.previousDay()

fun tomorrow() = Clock2.getInstance().localCalendar.nextDay()

fun Calendar.getDayOfYear(): Int {
    return this.get(Calendar.DAY_OF_YEAR)
}

fun Calendar.getDayOfWeek(): Int {
    return this.get(Calendar.DAY_OF_WEEK)
}

fun localFromUnixTime(unixTime: Long): Calendar {
    return Clock2.getInstance().localCalendar.apply {
        timeInMillis = TimeUnit.SECONDS.toMillis(unixTime)
    }
}

fun Calendar.unitOfDifference(other: Calendar): TimeDuration {
    // abs makes the argument order irrelevant; requireNotNull throws if TimeDuration.fromMillis
    // returns null.
    return requireNotNull(TimeDuration.fromMillis(abs(other.timeInMillis - this.timeInMillis)))
}

fun utcFromUnixTime(newTimeInSecond: Long): Calendar {
    return Clock2.getInstance().utcCalendar.apply {
        timeInMillis = TimeUnit.SECONDS.toMillis(newTimeInSecond)
    }
}

/**
 * UTC calendar at the given time with the milliseconds dropped
 */
fun utcFromMillisTruncated(newTimeInMillis: Long): Calendar {
    // Seconds conversion truncates toward zero: 5_999 ms gives 5 s, then 5_000 ms; -1_500 ms gives
    // -1_000 ms.
    return Clock2.getInstance().utcCalendar.apply {
        timeInMillis =
                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(newTimeInMillis))
    }
}

fun Calendar.toUnixSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this.timeInMillis)

val Calendar.year: Int
    get() = this.get(Calendar.YEAR)

fun Date.dateToUnixSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this.time)

/**
 * Mutates and returns the receiver itself; a WEEK is seven days of DAY_OF_YEAR, which Calendar.add
 * carries into the next month or year.
 */
fun Calendar.addInterval(timeInterval: DurationUnit, number: Int): Calendar {
    when (timeInterval) {
        DurationUnit.DAY -> add(Calendar.DAY_OF_YEAR, number)
        DurationUnit.WEEK -> add(Calendar.DAY_OF_YEAR, 7 * number)
        DurationUnit.MONTH -> add(Calendar.MONTH, number)
        DurationUnit.YEAR -> add(Calendar.YEAR, number)
    }
    return this
}

fun Calendar.hoursBetween(start: Calendar): Float {
    // Positive when this is later than start: a gap of 5_400_000 ms divided by 3_600_000 gives 1.5
    // hours.
    return this.millisBetween(start).toFloat() / TimeUnit.HOURS.toMillis(1)
}

fun Calendar.millisBetween(start: Calendar): Long {
    return this.timeInMillis - start.timeInMillis
}

/**
 * Inclusive range
 */
fun DateRange.contains(other: Calendar): Boolean =
    other >= start && other <= endInclusive

/**
 * If first is later than last, no calendar passes both comparisons, so this returns false.
 */
fun Calendar.isBetween(first: Calendar, last: Calendar): Boolean =
    DateRange(first, last).contains(this)

fun Calendar.isSameDay(other: Calendar): Boolean {
    // Compares UTC copies, so 23:30 and the following 00:30 in a UTC+2 zone, which are 21:30 and
    // 22:30 UTC, count as the same day.
    val otherUtc = other.utcCopy()
    val thisUtc = utcCopy()
    return thisUtc.getDayOfYear() == otherUtc.getDayOfYear() && thisUtc.year == otherUtc.year
}

fun Calendar.isSameDayAs(timeInMillis: Long): Boolean {
    val other = Clock2.getInstance().utcCalendar.apply {
        this.timeInMillis = timeInMillis
    }
    val thisUtc = this.utcCopy()
    return thisUtc.getDayOfYear() == other.getDayOfYear() && thisUtc.year == other.year
}

fun Calendar.getMonth(): Int = this.get(Calendar.MONTH)

/**
 * Compares only the MONTH field, read in each calendar's own zone.
 */
fun Calendar.isSameMonth(other: Calendar) = this.getMonth() == other.getMonth()

fun Calendar.isDecember(): Boolean {
    return localCopy().getMonth() == Calendar.DECEMBER
}

fun Calendar.isJanuary(): Boolean {
    return localCopy().getMonth() == Calendar.JANUARY
}

fun isSameUtcDayAsNow(timeInMillis: Long): Boolean {
    val now = Clock2.getInstance().utcCalendar
    val timeItWas = Clock2.getInstance().utcCalendar.apply {
        this.timeInMillis = timeInMillis
    }
    return now.isSameDay(timeItWas)
}

fun Calendar.isTodayUtc(): Boolean {
    val now = Clock2.getInstance().utcCalendar
    return this.isSameDay(now)
}

fun Calendar.isWeekend() = this.localCopy().run {
    getDayOfWeek() == Calendar.SUNDAY || getDayOfWeek() == Calendar.SATURDAY
}
