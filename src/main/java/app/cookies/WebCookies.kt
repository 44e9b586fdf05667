/*
 * Contract that supplies an Android CookieManager and a cookie domain string.
 */
package app.cookies

import android.webkit.CookieManager

interface WebCookies {
    fun getCookieManager(): CookieManager

    fun getCookieDomain(): String
}
