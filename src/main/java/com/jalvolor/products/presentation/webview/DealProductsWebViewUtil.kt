/*
 * Supplies the cookie manager and a deal's page URL from its id.
 */
package com.jalvolor.products.presentation.webview

import android.webkit.CookieManager

interface DealProductsWebViewUtil {
    fun getCookieManager(): CookieManager
    fun getDealUrl(dealId: Long): String
}
