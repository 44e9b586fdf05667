package reactbridge

import android.content.Context
import com.jalvolor.R

/**
 * The versions of the React Native bundle that the build ships and of the Sentry SDK inside it, as
 * the build writes them into its resources.
 */
object ReactNativeVersions {

    @JvmStatic
    fun bundleVersion(context: Context): String = context.getString(R.string.react_native_bundle_version)

    @JvmStatic
    fun sentryVersion(context: Context): String = context.getString(R.string.react_native_sentry_version)
}
