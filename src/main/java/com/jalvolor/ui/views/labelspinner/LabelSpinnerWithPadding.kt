/*
 * A LabelSpinner built from the padding layout, with the sticky spinner arrow flag set before the
 * view is inflated, stored and attached.
 */
package com.jalvolor.ui.views.labelspinner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalvolor.R
import mr.LabelSpinner

class LabelSpinnerWithPadding(
    context: Context,
    attrs: AttributeSet
) : LabelSpinner(context, attrs) {
    override fun inflateView() {
        isEnableStickySpinnerArrow = true
        val view = View.inflate(context, R.layout.view_label_spinner_with_padding, null)
        setView(view)
        addView(getView())
    }
}
