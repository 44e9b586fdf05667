package com.jalvolor.util

/**
 * An interface used for call back.
 */
interface CompletionListener {
    /**
     * Invoked when the associated work completes; no result is passed.
     */
    fun onCompleted()
}
