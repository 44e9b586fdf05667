package app.cookies

import android.webkit.CookieManager

interface WebCookies {
    val cookieManager: CookieManager

    /**
     * Pairs the platform CookieManager with a cookie domain string.
     */
    fun getCookieDomain(): String
}
