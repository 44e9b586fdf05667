/*
 * Declares the caller-ID overlay events (shown, dragged, notification dismissed), plus an
 * app-launch event that needs an Android Context.
 */
package analytics

import android.content.Context
import com.jalvolor.analytics.event.LaunchStats

interface ContactEvents2 {
    fun trackCallerNotificationDismissed()
    fun trackCallerIdShown()
    fun trackLaunch(launchMethod: LaunchStats.LaunchMethodType, signedIn: Boolean, context: Context)
    fun trackCallerIdDragged(start: Int, end: Int, height: Int)
}
