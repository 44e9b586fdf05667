/*
 * Declares a callback that takes a label id and its new checked state.
 */
package com.jalvolor.presentation.leads.label

interface LabelCheckedListener {
    fun onLabelChecked(labelId: String, checked: Boolean)
}
