/*
 * Adds conversions of a TimeDuration into whole seconds or minutes; equals and hashCode in
 * TimeDuration rely on the seconds form.
 */
@file:JvmName("TimeDurationKt")

package app.activity5

import java.util.concurrent.TimeUnit

fun TimeDuration.toTotalSeconds(): Long {
    var time = 0L
    time += TimeUnit.HOURS.toSeconds(this.hours)
    time += TimeUnit.MINUTES.toSeconds(this.minutes)
    return time
}

fun TimeDuration.isZero(): Boolean {
    return toTotalSeconds() == 0L
}

/**
 * Minutes are added as stored, so hours 1 and minutes 75 give 135.
 */
fun TimeDuration.toTotalMinutes(): Long {
    var time = 0L
    time += TimeUnit.HOURS.toMinutes(this.hours)
    time += this.minutes
    return time
}
