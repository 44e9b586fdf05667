/*
 * React Native module exposed as ReactRemoteConfigModule that lets JavaScript read remote config
 * values by key. It has one method each for booleans, ints and strings, and each passes the key
 * unchanged to RemoteConfig and resolves its promise with the result.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import remoteconfig.RemoteConfig

class ReactRemoteConfigModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "ReactRemoteConfigModule"

    @ReactMethod
    fun getRemoteConfigBool(key: String, promise: Promise) {
        promise.resolve(RemoteConfig.getBoolean(key))
    }

    @ReactMethod
    fun getRemoteConfigInt(key: String, promise: Promise) {
        promise.resolve(RemoteConfig.getInt(key))
    }

    @ReactMethod
    fun getRemoteConfigString(key: String, promise: Promise) {
        promise.resolve(RemoteConfig.getString(key))
    }
}
