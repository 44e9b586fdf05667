/*
 * React Native module exposed as ReactDataModule that answers JavaScript promises with native
 * data. It returns the HTTP user agent, the user and company ids, the session cookies, a base URL
 * derived from the test box setting, and React Native version strings. Each method settles its
 * promise once and reads the session manager, shared preferences or persisted cookie store at the
 * time of the call.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import app.http.RetrofitFactory
import com.jalvolor.JalvolorApp
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import okhttp3.Cookie
import reactbridge.ReactNativeVersions
import session.cookies.SessionConfig

class ReactDataModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "ReactDataModule"
    }

    @ReactMethod
    fun getNativeUserAgent(promise: Promise) {
        promise.resolve(RetrofitFactory.buildUserAgent())
    }

    @ReactMethod
    fun getNativeUserData(promise: Promise) {
        val result = Arguments.createMap()
        // With no session state the promise still resolves, with an empty map rather than a
        // rejection.
        JalvolorApp.getSessionManager(reactContext).getState()
            ?.let {
                result.apply {
                    putString("userID", it.userId.toString())
                    putString("companyID", it.id.toString())
                }
            }

        promise.resolve(result)
    }

    @ReactMethod
    fun getNativeCookies(promise: Promise) {
        with (SharedPrefsCookiePersistor(reactContext)) {
            val cookies = loadAll()

            if (cookies.isEmpty()) {
                // An empty cookie store rejects the promise with the code cookie_fetch_error.
                promise.reject(
                    "cookie_fetch_error",
                    IllegalArgumentException("No cookies are exist")
                )
            } else {
                handleCookies(promise, cookies)
            }
        }
    }

    @ReactMethod
    fun getBaseUrl(promise: Promise) {
        val sharedSessionPrefs = SharedSessionPreferences(reactContext)
        // A test box number of 0 gives an empty string. Any other number n gives
        // testboxn.testboxes.example, so 3 becomes testbox3.testboxes.example.
        val baseUrl = when (val testbox = sharedSessionPrefs.testBoxNumber) {
            0 -> ""
            else -> "testbox$testbox.testboxes.example"
        }
        promise.resolve(baseUrl)
    }

    @ReactMethod
    fun getRNSentryVersion(promise: Promise) {
        promise.resolve(ReactNativeVersions.sentryVersion(reactContext))
    }

    @ReactMethod
    fun getRNBundleVersion(promise: Promise) {
        promise.resolve(ReactNativeVersions.bundleVersion(reactContext))
    }

    //region HANDLING COOKIES

    private fun handleCookies(promise: Promise, cookies: MutableList<Cookie>) {
        val resultCookies = Arguments.createMap()

        cookies.forEach {
            val cookieName = it.name
            // Only cookies with these two names are copied. If a name appears twice, the later
            // cookie's value overwrites the earlier one in the map.
            if (cookieName == "pipe-session-token" || cookieName == SessionConfig.cookieName) {
                resultCookies.putString(cookieName, it.value)
            }
        }
        promise.resolve(resultCookies)
    }

    //endregion
}
