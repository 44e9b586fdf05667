/*
 * Declares the app launch event; it has the same signature as LaunchStatsEvents and
 * ContactEvents2, so one tracker method serves all three.
 */
package analytics

import android.content.Context
import com.jalvolor.analytics.event.LaunchStats

interface LaunchEvents {
    fun trackLaunch(launchMethod: LaunchStats.LaunchMethodType, signedIn: Boolean, context: Context)
}
