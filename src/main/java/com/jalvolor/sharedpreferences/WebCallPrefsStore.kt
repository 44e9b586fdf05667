/*
 * Keeps the web-call id and a from-push flag in one preference file through the injected helper.
 * Reads fall back to defaults, so a fresh install gives "" and false.
 */
package com.jalvolor.sharedpreferences

import app.data.repository.CallRepository
import com.jalvolor.sharedpreferences.main.PreferencesKey

class WebCallPrefsStore(private val prefHelper: SharedPreferencesHelper) : CallRepository {

    private val callIdKey = PreferencesKey(
        fileName = "web_call_to_mobile_shared_preferences",
        prefName = "call_id"
    )

    private val isFromPushKey = PreferencesKey(
        fileName = "web_call_to_mobile_shared_preferences",
        prefName = "is_from_push"
    )

    override suspend fun saveCallId(callId: String) {
        prefHelper.putValue(callIdKey, callId)
    }

    override suspend fun isFromPush(): Boolean {
        return prefHelper.getBooleanOrDefault(isFromPushKey, false)
    }

    override suspend fun setFromPush(isFromPush: Boolean) {
        prefHelper.putValue(isFromPushKey, isFromPush)
    }

    override suspend fun getCallId(): String {
        // Returns "" when no call id has been saved yet.
        return prefHelper.getStringOrDefault(callIdKey, "")
    }
}
