/*
 * Low-level tracker contract covering screen views, screen-name parsing, user properties and raw
 * key-value events, implemented by FirebaseAnalyticsTracker.
 */
package analytics

import java.util.HashMap

interface AnalyticsTracker {
    fun logScreenView(screenName: String, isComposeScreen: Boolean = false)
    fun extractScreenName(input: String?): String?
    fun setUserProperty(analyticsProperty: String, value: String?)
    fun logEvent(eventName: String, value: HashMap<String, Any>)
}
