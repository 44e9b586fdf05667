/*
 * Shows a small counter badge with an icon, a background and a title, and keeps it hidden until a
 * positive count arrives. The view inflates its layout into itself when built and starts hidden.
 * After that, each updateCounter call decides the content and visibility, while the two setTitle
 * overloads change only the title text.
 */
package com.jalvolor.ui.activities.focus.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jalvolor.R
import com.jalvolor.ViewIds

class LegacyWidgetView(context: Context,
                       set: AttributeSet?) : LinearLayout(context, set) {

    companion object

    /**
     * Inflating with attachToRoot set to true returns this layout itself, so the lookups below
     * search its inflated children. This initializer runs before the init block because Kotlin
     * runs initializers in declaration order.
     */
    private val root: View = LayoutInflater
            .from(context)
            .inflate(R.layout.view_counter_widget_legacy, this, true)

    init {
        visibility = View.GONE
    }

    fun setTitle(titleRes: Int) {
        root.findViewById<TextView>(ViewIds.widgetTitle).setText(titleRes)
    }

    fun setTitle(title: String) {
        root.findViewById<TextView>(ViewIds.widgetTitle).text = title
    }

    /**
     * A null count changes nothing, not even visibility. Zero or a negative count hides the badge,
     * and a positive count refreshes the icon, its white tint and the background before showing
     * it.
     */
    fun updateCounter(count: Int?,
                      drawableRes: Int,
                      @DrawableRes drawableBackgroundRes: Int) {
        count?.let {
            if (it > 0) {
                root.run {
                    findViewById<ImageView>(ViewIds.widgetIcon).setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
                    // SRC_ATOP paints white over the icon's opaque pixels only, so its shape stays
                    // and its colours are replaced.
                    findViewById<ImageView>(ViewIds.widgetIcon).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP)
                    findViewById<ConstraintLayout>(ViewIds.widgetBackground).setBackgroundResource(drawableBackgroundRes)

                    // A count of 150 shows the fixed over-ninety-nine string, while 42 shows "42".
                    if (it > 99) {
                        findViewById<TextView>(ViewIds.widgetCount).text = context.getString(R.string.count_widget_over_ninety_nine)
                    } else {
                        findViewById<TextView>(ViewIds.widgetCount).text = it.toString()
                    }
                }

                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    fun getView(): View {
        return root
    }
}
