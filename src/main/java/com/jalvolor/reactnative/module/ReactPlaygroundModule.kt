/*
 * Registers a native module named ReactPlaygroundModule with React Native and exposes dismiss to
 * JavaScript with an empty body.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactPlaygroundModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactPlaygroundModule"

    @ReactMethod
    fun dismiss() {
    }
}
