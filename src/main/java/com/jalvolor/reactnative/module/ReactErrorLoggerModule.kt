/*
 * React Native module exposed as ReactErrorLoggerModule that reports JavaScript errors to the
 * native crash reporter.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import analytics3.CrashReporter as ErrorLogger

class ReactErrorLoggerModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactErrorLoggerModule"

    @ReactMethod
    fun logError(
        name: String,
        data: ReadableMap
    ) {
        // The error name becomes the message of a new Exception, whose stack trace is that of this
        // native call.
        val exception = Exception(name)
        ErrorLogger.logException(exception)
    }
}
