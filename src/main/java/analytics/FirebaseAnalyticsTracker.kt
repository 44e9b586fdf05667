/*
 * Sends analytics through the Firebase Analytics singleton. Screen views become SCREEN_VIEW
 * events, user properties pass straight through, and generic events are copied from a map into a
 * Bundle. The class holds no state, so its methods can be called in any order.
 */
package analytics

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import java.util.HashMap

class FirebaseAnalyticsTracker : AnalyticsTracker {

    override fun logScreenView(screenName: String, isComposeScreen: Boolean) {
        val bundle = Bundle().apply {
            // The screen class records only whether the screen is Compose, as one of two fixed
            // labels.
            val screenClass = if (isComposeScreen) "Compose Screen" else "Non-Compose Screen"
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun extractScreenName(input: String?): String? {
        // Captures the last segment that follows a dot and precedes the final slash: "a.b.Home/x"
        // gives "Home". Input with no slash, with no dot before that segment, or null gives null.
        val regex = Regex(".*\\.([^./]+)/[^/]*$")
        return input?.let { regex.find(it)?.groupValues?.get(1) }
    }


    override fun setUserProperty(analyticsProperty: String, value: String?) {
        Firebase.analytics.setUserProperty(analyticsProperty, value)
    }

    override fun logEvent(eventName: String, value: HashMap<String, Any>) {
        val bundle = Bundle().apply {
            // Only String, Int, Boolean, Long and Double values are copied; values of any other
            // type are skipped without error.
            value.forEach { (key, value) ->
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Long -> putLong(key, value)
                    is Double -> putDouble(key, value)
                }
            }
        }
        // Sends the event under the caller's name with whatever entries survived the type filter.
        Firebase.analytics.logEvent(eventName, bundle)
    }
}
