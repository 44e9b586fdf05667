/*
 * Wraps a PopupWindow whose content is one padded TextView. show sets the text and drops the popup
 * under the anchor, and dismiss closes it. Taps on the text go to the caller's listener. Instances
 * come only from attachTo.
 */
package tooltip

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A one-line hint shown in a popup below an anchor view of [root]; [tag] names it for the caller.
 */
class Tooltip private constructor(private val root: ViewGroup, val tag: String) {

    private val textView = TextView(root.context).apply {
        // 12 dp in pixels: at density 2.0 this is 24 px on each side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(0xFF333333.toInt())
        setTextColor(0xFFFFFFFF.toInt())
    }
    private val popup = PopupWindow(
        textView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    fun show(text: String, anchor: View) {
        textView.text = text
        // A popup needs an attached window to show in, so while root is detached the call only
        // updates the text.
        if (root.isAttachedToWindow) {
            popup.showAsDropDown(anchor, 0, 0, Gravity.START)
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        textView.setOnClickListener(listener)
    }

    fun dismiss() {
        popup.dismiss()
    }

    companion object {
        @JvmStatic
        fun attachTo(root: ViewGroup, tag: String): Tooltip = Tooltip(root, tag)
    }
}
