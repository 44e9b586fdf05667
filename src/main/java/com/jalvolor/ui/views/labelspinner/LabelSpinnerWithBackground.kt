/*
 * A LabelSpinner that builds its view from the background layout and leaves item margins
 * untouched.
 */
package com.jalvolor.ui.views.labelspinner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ck.SpinnerItem
import com.jalvolor.R
import mr.LabelSpinner

class LabelSpinnerWithBackground(context: Context, attrs: AttributeSet) :
    LabelSpinner(context, attrs) {
    override fun inflateView() {
        // Inflated without a parent, then stored with setView and attached with addView.
        val view = View.inflate(context, R.layout.view_label_spinner_with_background, null)
        setView(view)
        addView(getView())
    }

    override fun setMargin(item: SpinnerItem) {
        // Intentionally empty: no margin is applied
    }
}
