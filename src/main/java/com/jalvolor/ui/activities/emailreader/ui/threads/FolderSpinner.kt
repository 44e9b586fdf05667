/*
 * Tracks whether the spinner's dropdown is open and reports opening and closing to one registered
 * listener. A click marks it open and notifies before the normal click handling; when the window
 * gets focus back while marked open, the dropdown is treated as closed. Setting a new listener
 * replaces the previous one.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * Spinner class with interface that notifies about Spinner open and close
 */
class FolderSpinner(context: Context, attrs: AttributeSet) : Spinner(context, attrs) {

    private var listener: SpinnerEventsListener? = null
    private var spinnerOpened: Boolean = false

    interface SpinnerEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }

    private fun isOpened(): Boolean {
        return spinnerOpened
    }

    private fun dismiss() {
        spinnerOpened = false
        listener?.onSpinnerClosed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isOpened() && hasFocus) {
            dismiss()
        }
    }

    override fun performClick(): Boolean {
        spinnerOpened = true
        listener?.onSpinnerOpened()
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener) {
        listener = onSpinnerEventsListener
    }
}
