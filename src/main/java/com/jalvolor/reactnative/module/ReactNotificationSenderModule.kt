/*
 * React Native module exposed as ReactNotificationSenderModule. It reports whether the FCM
 * notifications channel is active and can open the system notification settings.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.jalvolor.util.NotificationChannels

class ReactNotificationSenderModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactNotificationSenderModule"

    @ReactMethod
    fun hasNotificationsPermission(promise: Promise) {
        // Resolves with the channel's isActive result, checked against the context given to the
        // module.
        promise.resolve(NotificationChannels.ChannelType.FCM_NOTIFICATIONS.isActive(reactContext))
    }

    @ReactMethod
    fun askForNotificationsPermission() {
        NotificationChannels.openNotificationSettings(reactContext)
    }

}
