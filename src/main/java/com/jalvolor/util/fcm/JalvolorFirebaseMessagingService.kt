/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages go to the RemoteMessageProcessor
 * taken from this service's own DI container, and each new push token is sent through
 * MobileDevicesUtil together with the current locale as a language tag.
 */
package com.jalvolor.util.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalvolor.implementations.utils.MobileDevicesUtil
import di2.firebaseModule
import app.i18n.LocaleManager
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.push.PushNotificationHandler as RemoteMessageProcessor

class JalvolorFirebaseMessagingService : FirebaseMessagingService(), DIAware {

    /**
     * The container is built per service instance from firebaseModule alone, which must bind the
     * RemoteMessageProcessor.
     */
    override val di: DI = DI {
        import(firebaseModule)
    }

    private val remoteMessageProcessor: RemoteMessageProcessor by instance()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessageProcessor.handleRemoteMessage(remoteMessage, this)
    }

    override fun onNewToken(token: String) {
        // toLanguageTag yields a BCP 47 tag such as en-US.
        val languageTag = LocaleManager.getCurrentLocale().toLanguageTag()
        MobileDevicesUtil.postNotificationsRelatedInfo(
            context = this,
            locale = languageTag,
            pushToken = token
        )
    }
}
