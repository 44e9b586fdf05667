/*
 * Extensions that shift a JalvolorDate by a TimeDuration, or measure the gap between two dates, in
 * whole seconds.
 */
package core.datetime

import app.activity5.TimeDuration
import app.activity5.toTotalSeconds

fun JalvolorDate.durationBetween(other: JalvolorDate): TimeDuration {
    return requireNotNull(TimeDuration.fromSeconds(this.timeInSeconds - other.timeInSeconds))
}

fun JalvolorDate.plusDuration(duration: TimeDuration?): JalvolorDate {
    // A null duration adds zero seconds, so the result equals the receiver.
    return requireNotNull(JalvolorDate.fromSeconds(this.timeInSeconds + (duration?.toTotalSeconds() ?: 0L)))
}
