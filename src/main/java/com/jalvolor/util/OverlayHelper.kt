/*
 * Decides how to bring up the call screen for a given intent: start it at once, or wait and then
 * either start it or post a notification that opens it when tapped. The choice between immediate
 * and deferred is made on the calling thread from the overlay permission and the notification
 * setting. The deferred path runs in a new coroutine on the IO dispatcher and checks
 * ForegroundTracker only after the wait, so the app's foreground state at that later moment
 * decides the outcome.
 */
package com.jalvolor.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.jalvolor.ForegroundTracker
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import app.util2.NotificationIcons

class OverlayHelper {

    companion object OverlayHelperCompanion {

        /**
         * Starts the call activity directly when overlays may be drawn or notifications are
         * disabled. Otherwise it waits 500 ms, then starts the activity if ForegroundTracker.isAppInForeground()
         * is set, or else posts a high-priority missed-call notification.
         */
        @JvmStatic
        fun startCallActivity(
            title: String,
            subtitle: String,
            context: Context,
            intent: Intent
        ) {
            val drawOverlaysEnabled = Settings.canDrawOverlays(context)
            val notificationsAllowed = NotificationChannels.areNotificationsEnabled(context)
            when {
                // When notifications are off, a notification could not be shown, so the activity
                // is started directly even without overlay permission.
                drawOverlaysEnabled || !notificationsAllowed -> {
                    context.startActivity(intent)
                }
                else -> {
                    // After a short delay, open directly if in foreground, otherwise post a notification
                    launchWithDefaultHandler(CoroutineScope(Dispatchers.IO)) {
                        delay(500)
                        when {
                            ForegroundTracker.isAppInForeground() -> {
                                context.startActivity(intent)
                            }
                            else -> {
                                // This changes the flags on the caller's own intent object, and
                                // any earlier flags are replaced rather than added to.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                // Request code 1 with FLAG_UPDATE_CURRENT means a later call with
                                // a matching intent updates the existing PendingIntent's extras
                                // instead of creating a new one.
                                val pendingIntent = PendingIntent.getActivity(
                                    context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                                val manager = context.getSystemService(
                                    Context.NOTIFICATION_SERVICE
                                ) as NotificationManager
                                // "MISSED_CALL" must name a notification channel that already
                                // exists for the notification to appear on devices that use
                                // channels.
                                val notification = NotificationCompat.Builder(
                                    context,
                                    "MISSED_CALL"
                                ).setSmallIcon(NotificationIcons.missedCall)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setContentTitle(title)
                                    .setContentText(subtitle)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setCategory(NotificationCompat.CATEGORY_CALL)

                                // Fixed id 0 means each new call replaces this app's previous
                                // untagged notification with id 0 rather than stacking.
                                manager.notify(0, notification.build())
                            }
                        }
                    }
                }
            }
        }
    }
}
