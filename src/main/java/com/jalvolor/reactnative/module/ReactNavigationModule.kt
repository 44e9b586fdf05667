/*
 * React Native module exposed as ReactNavigationModule. It relays screen-close signals from
 * JavaScript to native subscribers over the default EventBus and opens the system notification
 * settings.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.jalvolor.util.NotificationChannels
import org.greenrobot.eventbus.EventBus
import reactbridge.NavigationEvent

class ReactNavigationModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactNavigationModule"

    @ReactMethod
    fun screenClosed() {
        // The event carries no data about which screen closed.
        EventBus.getDefault().post(NavigationEvent.ScreenClosed)
    }

    @ReactMethod
    fun askForNotificationsPermission() {
        NotificationChannels.openNotificationSettings(reactContext)
    }
}
