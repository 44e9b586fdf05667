/*
 * React Native module exposed as ReactAnalyticsModule that lets JavaScript log analytics events
 * through the native Analytics tracker.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import analytics.Analytics
import org.json.JSONException
import reactbridge.ReactAnalyticsEvent
import reactbridge.ReactMapConverter

class RNAnalyticsModule(
        reactContext   : ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "ReactAnalyticsModule"
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun logEvent(name: String, data: ReadableMap, promise: Promise) {
        // The map goes through ReactMapConverter before tracking. If that throws, the exception
        // leaves the method and resolve is never reached; otherwise the promise resolves with
        // true.
        Analytics.track(ReactAnalyticsEvent(name, ReactMapConverter.convert(data)))
        promise.resolve(true)
    }
}
