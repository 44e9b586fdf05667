/*
 * React Native module exposed as ReactNetworkErrorHandlerModule that maps error codes reported by
 * JavaScript network calls to actions on the current native session.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jalvolor.JalvolorApp

class ReactNetworkErrorHandlerModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactNetworkErrorHandlerModule"

    @ReactMethod
    fun handleNetworkError(data: ReadableMap) {
        // Nothing happens without a current session or with a null code. Any code not listed below
        // is ignored.
        JalvolorApp.currentSession()?.let { session ->
            val errorCode = data.getString("code")
            errorCode?.let {
                when (errorCode) {
                    "unauthorized_request", "forbidden_request" -> {
                        // Unauthorized and forbidden codes both lead to the same unauthorized
                        // handling.
                        session.handleUnauthorized()
                    }
                    "trial_expired"  -> {
                        session.handleTrialExpired("ReactNativeNetworkHandler")
                    }
                    else -> {
                        // error is not handled
                    }
                }
            }
        }

    }
}
