package core.datetime

import app.activity5.TimeDuration
import app.activity5.toTotalSeconds

/**
 * Positive when this date is later. Throws if fromSeconds gives null.
 */
fun CalendarDate.durationBetween(other: CalendarDate): TimeDuration {
    return requireNotNull(TimeDuration.fromSeconds(this.timeInSeconds - other.timeInSeconds))
}

/**
 * A null duration returns the same date.
 */
fun CalendarDate.plusDuration(duration: TimeDuration?): CalendarDate {
    return requireNotNull(CalendarDate.fromUnixTime(this.timeInSeconds + (duration?.toTotalSeconds() ?: 0L)))
}
