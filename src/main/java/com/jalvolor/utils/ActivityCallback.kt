package com.jalvolor.utils

import activity.PdActivity

/**
 * Declared as fun interface so callers can pass a lambda.
 */
fun interface ActivityCallback {
    /**
     * Called when the [activity] is ready.
     *
     * @param activity The [Activity] that is ready.
     */
    fun onActivityReady(activity: PdActivity)
}
