/*
 * Declares the sign-up soft blocker events: seen with a Seen value, and the got-it tap with the
 * elapsed time as a Double.
 */
package analytics

import com.jalvolor.analytics.event.unsorted.SignUpSoftBlockerSeen

interface SignUpEvents {
    fun trackSignUpSoftBlockerSeen(seenValue: SignUpSoftBlockerSeen.Seen)
    fun trackSignUpSoftBlockerGotIt(timeElapsed: Double)
}
