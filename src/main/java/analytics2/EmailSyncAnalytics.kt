/*
 * Sets whether email sync is enabled as a user property; if that throws, the error is logged and
 * the property is set to false instead.
 */
package analytics2

import analytics.IdentityEvents
import analytics3.CrashReporter

object EmailSyncAnalytics {
    fun trackEmailSync(isEmailSyncEnabled: Boolean, jalvolorAnalytics: IdentityEvents) {
        try {
            jalvolorAnalytics.setUserProperty("email_sync_enabled", isEmailSyncEnabled)
        } catch (exception: Exception) {
            CrashReporter.logError(exception)
            jalvolorAnalytics.setUserProperty("email_sync_enabled", false)
        }
    }
}
