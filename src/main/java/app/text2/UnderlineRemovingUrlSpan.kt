/*
 * Keeps URLSpan's link styling but clears the underline it sets, so super must run first.
 */
package app.text2

import android.text.TextPaint
import android.text.style.URLSpan

class UnderlineRemovingUrlSpan(url: String?) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
