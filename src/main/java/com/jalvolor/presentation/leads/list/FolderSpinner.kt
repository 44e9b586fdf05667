package com.jalvolor.presentation.leads.list

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that reports when its dropdown is opened and closed.
 */
class FolderSpinner(
    context: Context,
    attrs: AttributeSet,
) : AppCompatSpinner(context, attrs) {

    /** internal observable if it is opened **/
    private var opened = false

    private var listener: SpinnerEventsListener? = null

    /**
     * Regaining window focus while opened is taken as the dropdown closing. The flag keeps
     * ordinary focus changes from reporting a close.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (opened && hasFocus) {
            notifyClosed()
        }
    }

    override fun performClick(): Boolean {
        // The open is marked and reported before super shows the dropdown, so the listener hears
        // of it first.
        opened = true
        listener?.onSpinnerOpened()
        return super.performClick()
    }

    private fun notifyClosed() {
        opened = false
        listener?.onSpinnerClosed()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener) {
        listener = onSpinnerEventsListener
    }

    /**
     * Spinner events listener.
     */
    interface SpinnerEventsListener {
        /**
         * Spinner opened.
         */
        fun onSpinnerOpened()

        /**
         * Spinner closed.
         */
        fun onSpinnerClosed()
    }
}
