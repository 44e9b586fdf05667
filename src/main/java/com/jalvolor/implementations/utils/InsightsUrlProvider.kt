/*
 * Supplies the insights web page address on the selected company's subdomain and copies the
 * persisted cookies into the shared WebView CookieManager for it. The subdomain falls back to
 * "api" when preferences or the selected domain are null.
 */
package com.jalvolor.implementations.utils

import app.session.SessionDependencies
import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import session.cookies.SessionConfig
import app.cookies.WebCookies

class InsightsUrlProvider(
    private val session: SessionDependencies,
) : WebCookies {
    /**
     * The value is a full https URL with the "/insights-mobile" path, and getCookieManager uses it
     * as the URL passed to setCookie.
     */
    override fun getCookieDomain(): String {
        val apiUserName = session.preferences?.selectedCompanyDomain ?: "api"
        return "https://$apiUserName.${SessionConfig.host}/insights-mobile"
    }

    override fun getCookieManager(): CookieManager {
        val cm = CookieManager.getInstance()
        val cookies = SharedPrefsCookiePersistor(session.context).loadAll()
        val cookieDomain = getCookieDomain()
        for (cookie in cookies) {
            // Only each cookie's name and value reach the WebView.
            cm.setCookie(cookieDomain, "${cookie.name}=${cookie.value}")
        }
        return cm
    }
}
