/*
 * Declares the launch stats event, identical to LaunchEvents.trackLaunch and served by the same
 * tracker method.
 */
package analytics

import android.content.Context
import com.jalvolor.analytics.event.LaunchStats

interface LaunchStatsEvents {
    fun trackLaunch(launchMethod: LaunchStats.LaunchMethodType, signedIn: Boolean, context: Context)
}
