package analytics

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Switches Crashlytics' collection of crash reports on or off, with the usage-data preference
 * (the context is the caller's screen; Crashlytics needs none).
 */
object CrashReportingHelper {

    @JvmStatic
    fun setEnabled(enabled: Boolean, context: Context) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
    }
}
