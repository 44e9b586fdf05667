/*
 * Registers one PushNotificationHandler, which is created lazily on first retrieval and then
 * shared by every injection.
 */
package di2

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import app.push.PushNotificationHandler

val firebaseModule = DI.Module("FirebaseModule") {
    bind<PushNotificationHandler>() with singleton { PushNotificationHandler() }
}
