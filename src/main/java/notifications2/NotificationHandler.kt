/*
 * Turns a Firebase RemoteMessage into a system notification that opens SplashActivity.
 * handleMessage builds the intent, and showNotification copies named fields from the message's
 * data into it as string extras. It then wraps the intent in a PendingIntent and posts the
 * notification. The shared notificationId counter serves as both the PendingIntent request code
 * and the notification id, and it is incremented after each post. This gives each message its own
 * notification and intent instead of replacing the previous one. The counter lives in the
 * companion object, so it starts at 0 again in every new process.
 */
package notifications2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.util2.NotificationIcons
import com.google.firebase.messaging.RemoteMessage
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.util.NotificationChannels

internal class NotificationHandler {

    companion object {
        /**
         * Used as both the request code and the notification id, then incremented after each
         * notify.
         */
        var notificationId = 0

        private fun putRootObjectExtras(intent: Intent, message: RemoteMessage) {
            // A key missing from the data map yields null, which is put as a null string extra, so
            // the receiving activity must handle absent values.
            intent.putExtra("rootObjectID", message.data["rootObjectID"])
            intent.putExtra("rootObjectType", message.data["rootObjectType"])
            intent.putExtra("noteID", message.data["noteID"])
            intent.putExtra("commentID", message.data["commentID"])
            intent.putExtra("objectID", message.data["objectID"])
        }

        private fun putCardExtras(intent: Intent, message: RemoteMessage) {
            intent.putExtra("cardID", message.data["cardID"])
        }

        fun handleMessage(message: RemoteMessage, context: Context) {
            showNotification(message, Intent(context, SplashActivity::class.java), context)
        }

        private fun showNotification(message: RemoteMessage, intent: Intent, context: Context) {
            // If SplashActivity is already in the task, the activities above it are finished
            // rather than a new instance being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(
                "companyId",
                message.data["companyId"]
            )
            intent.putExtra(
                "objectId",
                message.data["objectId"]
            )
            intent.putExtra(
                "objectType",
                message.data["objectType"]
            )
            intent.putExtra(
                "subObjectId",
                message.data["subObjectId"]
            )
            intent.putExtra(
                "subObjectType",
                message.data["subObjectType"]
            )
            intent.putExtra(
                "callId",
                message.data["callId"]
            )
            intent.putExtra(
                "phoneNumber",
                message.data["phoneNumber"]
            )
            intent.putExtra(
                "personName",
                message.data["personName"]
            )
            intent.putExtra(
                "notificationType",
                message.data["notificationType"]
            )
            putRootObjectExtras(intent, message)
            putCardExtras(intent, message)
            // A distinct request code per message keeps PendingIntents apart; with a reused code
            // FLAG_UPDATE_CURRENT would replace the extras of the earlier one, since intents
            // differing only in extras match.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            // Title and body come from the notification payload, so a data-only message gives a
            // notification with no title or text. Priority comes from the importance of the FCM
            // channel type.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The group key joins objectType and objectId. A missing key shows up as the
            // text "null".
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, "FCM_NOTIFICATIONS")
                    .setContentTitle(message.notification?.title)
                    .setContentText(message.notification?.body)
                    .setSmallIcon(NotificationIcons.smallIconForNotifications)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setGroup(
                        "" + message.data["objectType"] + message.data["objectId"]
                    )
                    .setPriority(NotificationChannels.ChannelType.FCM_NOTIFICATIONS.importance)
            // The current id is used before the increment, so the first notification gets id 0.
            notificationManager.notify(notificationId, builder.build())
            // Ids only grow, so a new notification never replaces an older one until the Int
            // counter wraps.
            notificationId++
        }
    }
}
