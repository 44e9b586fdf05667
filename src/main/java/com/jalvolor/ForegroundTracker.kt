package com.jalvolor

import analytics3.CrashReporter

class ForegroundTracker {
    companion object {
        /**
         * Stays false until the first process ON_RESUME. It is only written from JalvolorApp's
         * lifecycle observer.
         */
        private var isForeground: Boolean = false

        private val TAG: String = ForegroundTracker::class.java.getSimpleName()

        @JvmStatic
        fun isAppInForeground(): Boolean {
            return isForeground
        }

        fun onEnterForeground() {
            isForeground = true
            CrashReporter.logMessage(TAG, "Application is entering foreground")
        }

        fun onEnterBackground() {
            isForeground = false
            CrashReporter.logMessage(TAG, "Application is entering background")
        }
    }
}
