/*
 * React Native module, registered to JavaScript as ReactTemplateModule, that turns JavaScript
 * calls into EmailTemplateEvent posts on the default EventBus, where native subscribers receive
 * them.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.greenrobot.eventbus.EventBus
import reactbridge.EmailTemplateEvent

class EmailTemplatesModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun cancelled() {
        EventBus.getDefault().post(EmailTemplateEvent.Cancelled)
    }

    @ReactMethod
    fun templateSelected(data: ReadableMap?) {
        // The map is forwarded as is, null included.
        EventBus.getDefault().post(EmailTemplateEvent.TemplateSelected(data))
    }

    override fun getName() = "ReactTemplateModule"
}
