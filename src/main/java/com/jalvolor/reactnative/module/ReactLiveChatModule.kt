/*
 * React Native module exposed as ReactLiveChatModule that tells LiveChatManager which conversation
 * JavaScript has open.
 */
package com.jalvolor.reactnative.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import livechat.LiveChatManager

class ReactLiveChatModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ReactLiveChatModule"

    @ReactMethod
    fun conversationOpened(conversationId: String?) {
        LiveChatManager.setOpenConversation(conversationId)
    }

    @ReactMethod
    fun conversationClosed() {
        // Closing clears the open conversation by passing null to the same setter that opening
        // uses.
        LiveChatManager.setOpenConversation(null)
    }

    @ReactMethod
    fun dismiss() {
    }
}
