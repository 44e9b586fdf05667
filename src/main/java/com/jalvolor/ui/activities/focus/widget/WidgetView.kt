/*
 * A row that shows an icon, a status icon and a count, and stays hidden until it gets a positive
 * count. setCount fills and shows the row. setTint switches all three parts between disabled and
 * normal colours. setCount always resets the main icon to the normal icon colour, so an offline
 * tint has to be applied after setCount to stay in effect.
 */
package com.jalvolor.ui.activities.focus.widget

import com.jalvolor.ui.activities.focus.widget.WidgetBinding
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import strings.StringRes
import theme.ColorResources
import theme.ThemeUtils

class WidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var binding = WidgetBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Starts hidden so an empty row takes no space before the first positive count arrives.
        visibility = View.GONE
    }

    companion object

    fun setCount(
        count: Int?,
        drawable: Int,
        status: Int
    ) {
        // A null count changes nothing: the view keeps its current content and visibility.
        count?.let {
            if (it > 0) {
                binding.icon.setImageDrawable(
                    ContextCompat.getDrawable(context, drawable)
                )
                binding.icon.setColorFilter(
                    ThemeUtils.resolveColor(context, ColorResources.iconColor), PorterDuff.Mode.SRC_ATOP
                )
                binding.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, status))
                // Counts above 99 are shown with a capped label
                if (it > 99) {
                    // For example, a count of 150 shows the label, while 99 shows "99".
                    binding.countText.setText(context.getString(StringRes.maxCountLabel))
                } else {
                    binding.countText.text = it.toString()
                }
                visibility = View.VISIBLE
            } else {
                // Zero or a negative count hides the whole row.
                visibility = View.GONE
            }
        }
    }

    fun setTint(offline: Boolean) {
        if (offline) {
            binding.icon.setColorFilter(ThemeUtils.resolveColor(context, ColorResources.disabledIconColor))
            binding.statusIcon.setColorFilter(ThemeUtils.resolveColor(context, ColorResources.disabledIconColor))
            binding.countText.setTextColor(ThemeUtils.resolveColor(context, ColorResources.disabledTextColor))
        } else {
            binding.icon.setColorFilter(
                ThemeUtils.resolveColor(context, ColorResources.iconColor), PorterDuff.Mode.SRC_ATOP
            )
            // When online, the status icon has no filter and keeps its drawable's own colours.
            binding.statusIcon.clearColorFilter()
            binding.countText.setTextColor(ThemeUtils.resolveColor(context, ColorResources.textColor))
        }
    }
}
