/*
 * Declares the app's notification channels and reports which kinds of notification the user
 * currently allows. Each ChannelType carries a title and a description string resource plus an
 * importance, and its enum name serves as the channel id. createChannels registers every type with
 * the system notification manager; isActive and getActiveChannels then read those channels back,
 * so channels must be created before they are queried. getActiveChannels also adds enabled entries
 * from a notification settings store obtained through dependency injection, and
 * openNotificationSettings sends the user to the system page for this app.
 */
package com.jalvolor.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.remote.NotificationSettingsStore
import app.resources3.R
import com.jalvolor.models.NotificationType2
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class NotificationChannels {
    enum class ChannelType {
        MISSED_CALL {
            override val title = R.string.notification_channel_missed_call_title
            override val description = R.string.notification_channel_missed_call_description
            override val importance = NotificationManager.IMPORTANCE_HIGH
        },

        ACTIVITY_REMINDERS {
            override val title = R.string.notification_channel_activity_reminders_title
            override val description = R.string.notification_channel_activity_reminders_description
            override val importance = NotificationManager.IMPORTANCE_HIGH
        },

        FCM_NOTIFICATIONS {
            override val title = R.string.notification_channel_fcm_notifications_title
            override val description = R.string.notification_channel_fcm_notifications_description
            override val importance = NotificationManager.IMPORTANCE_DEFAULT
        };

        abstract val title: Int
        abstract val description: Int
        abstract val importance: Int

        /**
         * False when the app's notifications are switched off as a whole; otherwise the channel
         * with this enum's name counts as active unless the user set its importance to none.
         */
        fun isActive(context: Context): Boolean {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return false
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // getNotificationChannel returns null for an id that was never registered, so this
            // expects createChannels to have run first.
            return notificationManager.getNotificationChannel(name).importance != NotificationManager.IMPORTANCE_NONE
        }
    }

    companion object {
        /**
         * Built with default importance and then given the type's own importance, so MISSED_CALL
         * and ACTIVITY_REMINDERS end up high.
         */
        private fun createChannel(context: Context, channel: ChannelType): NotificationChannel {
            val notificationChannel = NotificationChannel(
                channel.name,
                context.getString(channel.title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = context.getString(channel.description)
            notificationChannel.importance = channel.importance

            return notificationChannel
        }

        fun areNotificationsEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled()

        @JvmStatic
        fun getActiveChannels(context: Context): Array<String> {
            // Returns an empty array when the app-level switch is off, skipping both the channel
            // checks and the settings store.
            if (!areNotificationsEnabled(context)) {
                return arrayOf()
            }

            val activeChannelsList = mutableListOf<String>()
            ChannelType.entries.forEach { channel ->
                if (channel.isActive(context)) {
                    // Adds the enum name as it is, in upper case, such as "MISSED_CALL", while
                    // entries from the settings store below are lower-cased.
                    activeChannelsList.add(channel.toString())
                }
            }

            // The context must implement DIAware, or this cast throws ClassCastException; a null
            // settings list adds nothing.
            val notificationSettingsStore: NotificationSettingsStore = (context as DIAware).di.direct.instance()
            notificationSettingsStore.getSettings()?.forEach {
                if (it?.enabled == 1) {
                    val type = NotificationType2.fromName(name = it.name)
                    // Only settings whose enabled flag equals exactly 1 count; the name is mapped
                    // through NotificationType2 and lower-cased.
                    activeChannelsList.add(type.name.lowercase())
                }
            }

            return activeChannelsList.toTypedArray()
        }

        @JvmStatic
        fun createChannels(context: Context) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            ChannelType.entries.forEach { channel ->
                notificationManager.createNotificationChannel(createChannel(context, channel))
            }
        }

        fun openNotificationSettings(context: Context) {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", context.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
                // The package is passed both under the custom extra keys above and under the
                // standard Settings key.
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                // outside an activity (a React Native module), Android starts it only in a new task
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
