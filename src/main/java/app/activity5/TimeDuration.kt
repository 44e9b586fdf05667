/*
 * Holds a duration as whole hours plus leftover minutes, built from milliseconds or seconds.
 * Equality and hashing go through toTotalSeconds, so two values match when they add up to the same
 * length whatever the split; toString prints zero-padded hours and minutes.
 */
package app.activity5

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

class TimeDuration(
    val hours: Long,
    val minutes: Long,
) {
    /**
     * TimeDuration(1, 30) equals TimeDuration(0, 90): both come to 5400 seconds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is TimeDuration) {
            val time = other.toTotalSeconds()
            return toTotalSeconds() == time
        }
        return false
    }

    override fun hashCode(): Int = toTotalSeconds().hashCode()

    /**
     * Hours are not capped, so 25 hours prints as 25:00.
     */
    override fun toString(): String = String.format("%02d:%02d", hours, minutes)

    companion object {

        // As default we respect format HH:MM (Hours : Minutes)
        @JvmStatic
        fun fromMillis(durationInMillis: Long?): TimeDuration? {
            // Both conversions truncate, so spare seconds are dropped: 5,430,000 ms gives 90
            // minutes and 1 hour, hence 1:30.
            return durationInMillis?.let {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(it)
                val hours = TimeUnit.MILLISECONDS.toHours(it)
                TimeDuration(hours, minutes - TimeUnit.HOURS.toMinutes(1L) * hours)
            }
        }

        // As default we respect format HH:MM (Hours : Minutes)
        @JvmStatic
        fun fromSeconds(durationInSeconds: Long?): TimeDuration? {
            // A null input yields null, as in fromMillis.
            return durationInSeconds?.let {
                fromMillis(TimeUnit.SECONDS.toMillis(it))
            }
        }
    }
}
