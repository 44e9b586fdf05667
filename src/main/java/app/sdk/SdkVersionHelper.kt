/*
 * Reports SDK extension versions, returning 0 whenever the running platform level is outside the
 * range each extension is queried on; the private holders keep the SdkExtensions calls behind
 * those level checks.
 */
package app.sdk

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

object SdkVersionHelper {

    fun getAdServicesVersion(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AdServicesExtensions.getVersion()
        } else {
            0
        }
    }

    fun getAndroidSExtensionVersion(): Int {
        // Only the exact S and S_V2 levels qualify, so Tiramisu and later return 0 here even
        // though SdkExtensions exists there.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
            AndroidSExtensions.getVersion()
        } else {
            0
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private object AdServicesExtensions {
        // Extension version of the ad services module
        fun getVersion(): Int = SdkExtensions.getExtensionVersion(1000000)
    }

    private object AndroidSExtensions {
        fun getVersion(): Int = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
    }
}
