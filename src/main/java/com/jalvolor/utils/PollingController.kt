package com.jalvolor.utils

/**
 * Polling lifecycle in which refreshOnce is the only suspending member.
 */
interface PollingController {
    /**
     * Starts regular polling operations.
     */
    fun start()

    /**
     * Stops regular polling operations.
     */
    fun stop()

    /**
     * Executes a single refresh operation immediately.
     */
    suspend fun refreshOnce()

    /**
     * Resets the polling state.
     */
    fun reset()
}
