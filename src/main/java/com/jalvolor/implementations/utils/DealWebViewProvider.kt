/*
 * Builds the deal products web page URL on the selected company's subdomain and loads the
 * persisted session cookies into the shared WebView CookieManager for that same host. Both methods
 * fall back to the "api" subdomain when the preferences or the selected domain are null, so the
 * URL and the cookie host always match.
 */
package com.jalvolor.implementations.utils

import app.session.SessionDependencies
import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.products.presentation.webview.DealProductsWebViewUtil
import remoteconfig.RemoteConfig
import session.cookies.SessionConfig

class DealWebViewProvider(
    private val session: SessionDependencies,
    private val remoteConfig: RemoteConfig,
) : DealProductsWebViewUtil {
    override fun getDealUrl(dealId: Long): String {
        val apiUserName = session.preferences?.selectedCompanyDomain ?: "api"
        // Every "%d" in the remote-config template is replaced, e.g. a template
        // "/deals/%d/products" with id 42 gives "/deals/42/products".
        val urlPath = remoteConfig.getString("deal_products_webview_url").replace("%d", dealId.toString())
        // The path is appended directly after the host, so it has to start with "/".
        return "https://$apiUserName.${SessionConfig.host}$urlPath"
    }

    override fun getCookieManager(): CookieManager {
        // CookieManager.getInstance() is process-wide, so the cookies set below are visible to
        // every WebView in the app.
        val cm = CookieManager.getInstance()
        val cookies = SharedPrefsCookiePersistor(session.context).loadAll()
        val apiUserName = session.preferences?.selectedCompanyDomain ?: "api"
        val cookieDomain = "$apiUserName.${SessionConfig.host}"
        for (cookie in cookies) {
            // Only name and value are copied, so the WebView gets session cookies with none of the
            // stored attributes.
            cm.setCookie(cookieDomain, "${cookie.name}=${cookie.value}")
        }
        return cm
    }
}
