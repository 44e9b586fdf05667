// Stand-in for the phone's WebView APK, its half of androidx.webkit's support library (a device part that
// can't be had here: Robolectric's WebView has none). androidx.webkit looks this class up by name in the
// WebView's class loader and asks it for the features the WebView offers; this one offers what the deal's
// products web view uses, algorithmic darkening, held for each WebSettings.
package org.chromium.support_lib_glue

import android.webkit.WebSettings
import java.lang.reflect.InvocationHandler
import java.util.WeakHashMap

object SupportLibReflectionUtil {
    private val darkeningAllowed = WeakHashMap<WebSettings, Boolean>()

    /** The WebView's provider factory, as androidx.webkit's WebViewGlueCommunicator calls for it. */
    @JvmStatic
    fun createWebViewProviderFactory(): InvocationHandler = answering { name, _ ->
        when (name) {
            "getSupportedFeatures" -> arrayOf("ALGORITHMIC_DARKENING")
            "getWebkitToCompatConverter" -> answering { converted, args ->
                if (converted == "convertSettings") settingsOf(args!![0] as WebSettings) else null
            }
            else -> null
        }
    }

    private fun settingsOf(settings: WebSettings) = answering { name, args ->
        when (name) {
            "setAlgorithmicDarkeningAllowed" -> { darkeningAllowed[settings] = args!![0] as Boolean; null }
            "isAlgorithmicDarkeningAllowed" -> darkeningAllowed[settings] ?: false
            else -> null
        }
    }

    private fun answering(answer: (String, Array<Any?>?) -> Any?) = InvocationHandler { _, method, args -> answer(method.name, args) }
}
