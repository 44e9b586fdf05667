/*
 * Uses LabelSpinner with the label_spinner_with_padding layout: its inflation hook turns on the
 * sticky arrow, inflates the layout unattached, stores it with setView and adds it as a child.
 */
package com.jalvolor.uikit.components.label

import android.content.Context
import android.util.AttributeSet
import android.view.View

import spinner.LabelSpinner

import uikit.R

class LabelSpinnerWithPadding(context: Context, attrs: AttributeSet) : LabelSpinner(context, attrs) {

    override fun inflateView() {
        setEnableStickySpinnerArrow(true)

        val root = View.inflate(context, R.layout.label_spinner_with_padding, null)
        setView(root)
        addView(view)
    }
}
