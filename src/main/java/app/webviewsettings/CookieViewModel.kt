/*
 * Exposes a WebCookies helper's cookie manager and cookie domain to its caller, and logs screen
 * references through the analytics facade.
 */
package app.webviewsettings

import analytics.AnalyticsFacade
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import app.cookies.WebCookies

class CookieViewModel(
    private val utils: WebCookies,
    private val analyticsManager: AnalyticsFacade
) : ViewModel() {

    fun getCookieManager(): CookieManager {
        return utils.getCookieManager()
    }

    fun getUserAgent(): String {
        return utils.getCookieDomain()
    }

    /**
     * The context string goes unchanged to referenceEvents.logReference.
     */
    fun trackScreen(context: String) {
        analyticsManager.referenceEvents.logReference(context)
    }

}
