/*
 * ViewModel forwarding card lookups to CardWebUtils; getCookieString returns the card URL from
 * getCardUrl, not cookie text.
 */
package webview

import android.webkit.CookieManager
import androidx.lifecycle.ViewModel

internal class CardWebViewModel(private val utils: CardWebUtils) : ViewModel() {

    fun getCookieManager(cardId: Int): CookieManager {
        return utils.getCardCookieManager(cardId)
    }
    fun getCookieString(cardId: Int): String {
        return utils.getCardUrl(cardId)
    }
}
