/*
 * Builds the web address for a sales-assistant card and loads the app's persisted cookies into the
 * WebView cookie store for that same host.
 */
package com.jalvolor.implementations.utils

import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import app.session.SessionDependencies
import session.cookies.SessionConfig
import webview.CardWebUtils

class SalesAssistantWebSession(private val session: SessionDependencies) :
        CardWebUtils {

    /**
     * Uses the selected company domain as the subdomain, or app when the preferences or the domain
     * are null. Domain demo and card 42 give demo.<host> with path
     * /sales-assistant/mobile/card/42.
     */
    override fun getCardUrl(cardId: Int): String =
        "https://${session.preferences?.selectedCompanyDomain ?: "app"}.${
            SessionConfig.host
        }/sales-assistant/mobile/card/$cardId"

    override fun getCardCookieManager(cardId: Int): CookieManager {
        val cookieManager = CookieManager.getInstance()
        val cookies = SharedPrefsCookiePersistor(session.context).loadAll()
        // The fallback here is "app", the same as the one used for the card URL.
        val cookieHost = "${session.preferences?.selectedCompanyDomain ?: "app"}.${
            SessionConfig.host
        }"
        // Only each cookie's name and value are set, in the process-wide CookieManager.
        cookies.forEach { cookieManager.setCookie(cookieHost, "${it.name}=${it.value}") }
        return cookieManager
    }
}
