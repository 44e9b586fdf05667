/*
 * A framed text label that is visible only while it holds text. setLabel(null) hides it, and any
 * other value, an empty string included, is written to the bound label view and shown.
 */
package com.jalvolor.ui.views.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import rh.ViewUtils
import yh.SelectedFilterLabelBinding

class SelectedFilterLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: SelectedFilterLabelBinding = SelectedFilterLabelBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    private fun show() {
        ViewUtils.show(this)
    }

    fun hide() {
        ViewUtils.hide(this)
    }

    fun setLabel(label: String?) {
        if (label == null) {
            hide()
        } else {
            binding.label.text = label
            show()
        }
    }
}
