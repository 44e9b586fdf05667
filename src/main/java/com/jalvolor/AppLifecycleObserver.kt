/*
 * Tracks whether the app is visible. It sets one companion flag on lifecycle start and clears it
 * on stop, and a static getter lets code without an observer instance read the flag.
 */
package com.jalvolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Log

class AppLifecycleObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        inForeground = false
        Log.debug(logTag, "Application is entering background")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        inForeground = true
        Log.debug(logTag, "Application is entering foreground")
    }

    companion object {
        /**
         * Starts false, so the getter reports background until the first start event arrives.
         */
        private var inForeground = false

        @JvmStatic
        val isAppInForeground: Boolean
            get() = inForeground

        private val logTag = AppLifecycleObserver::class.java.simpleName
    }
}
