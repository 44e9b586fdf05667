/*
 * Checks push state, fetches a device id and posts the locale with an optional device id and push
 * token.
 */
package com.jalvolor.utils

import android.content.Context

/**
 * getDeviceId suspends and may return null.
 */
interface PushNotificationsManager {
    fun isPushEnabled(): Boolean
    suspend fun getDeviceId(): String?

    fun postNotificationsRelatedInfo(
        context: Context,
        locale: String,
        deviceId: String? = null,
        pushToken: String? = null,
    )
}
