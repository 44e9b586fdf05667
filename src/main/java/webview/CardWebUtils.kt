/*
 * Supplies a URL and a cookie manager for a given card id.
 */
package webview

import android.webkit.CookieManager

interface CardWebUtils {
    fun getCardUrl(cardId: Int): String
    fun getCardCookieManager(cardId: Int): CookieManager
}
