/*
 * Routes incoming Firebase Cloud Messaging messages by the keys in their data payload. Messages
 * with a notificationType key go to NotificationHandler. A messageType of "permissionChanged" or
 * "fieldsChanged" schedules background sync work instead. Both sync helpers get SyncScheduler and
 * FeatureFlagStore from the Kodein container on the application context, so the application object
 * must implement DIAware or the cast throws. A companyId that is missing or not numeric falls back
 * to -1. A message that matches no branch is only logged.
 */
package app.push

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import notifications2.NotificationHandler
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class PushNotificationHandler {

    private val TAG = "PushNotification"

    fun handleRemoteMessage(message: RemoteMessage, context: Context) {
        Log.d(TAG, "Message data: ${message.data} - Message title ${message.notification?.title} - Message body ${message.notification?.body}")

        // The branches are tested in order and the first match wins, so a payload that has both
        // notificationType and messageType is passed to NotificationHandler.
        when {
            message.data.containsKey("notificationType") -> NotificationHandler.handleMessage(message, context)

            message.data.containsKey("messageType") &&
                message.data["messageType"] == "permissionChanged" -> {
                handlePermissionChanged(message.data, context)
            }

            message.data.containsKey("messageType") &&
                message.data["messageType"] == "fieldsChanged" -> {
                handleFieldsChanged(message.data, context)
            }

            message.data["notificationType"] == "sales_assistant" -> NotificationHandler.handleMessage(message, context)
        }
    }

    /**
     * Handle permission change notifications
     */
    private fun handlePermissionChanged(
        data: Map<String, String>,
        context: Context
    ) {
        val syncScheduler = (context.applicationContext as DIAware).di.direct.instance<SyncScheduler>()

        // The topicName picks which sync to schedule, and an unknown or missing topicName
        // schedules nothing. For example, topicName "domain-events.team-raw" with companyId "42"
        // calls schedulePipelineUpdate(42), while companyId "abc" calls it with -1.
        when (data["topicName"]) {
            "domain-events.permissionSet" -> syncScheduler.scheduleUsersUpdate(
                data["companyId"]?.toLongOrNull() ?: -1
            )

            "domain-events.team-raw",
            "domain-events.team-pipelines-visibility" -> syncScheduler.schedulePipelineUpdate(
                data["companyId"]?.toLongOrNull() ?: -1
            )

            "domain-events.app-access" -> syncScheduler.scheduleUserSelfSync(data["companyId"]?.toLongOrNull() ?: -1)
        }
    }

    private fun handleFieldsChanged(data: Map<String, String>, context: Context) {
        val syncScheduler = (context.applicationContext as DIAware).di.direct.instance<SyncScheduler>()
        val featureFlagStore = (context.applicationContext as DIAware).di.direct.instance<FeatureFlagStore>()

        // Any other topicName under "fieldsChanged" is ignored, so neither the scheduler nor the
        // flag store is touched.
        if (data["topicName"] == "domain-events.field-raw") {
            // schedule the download now while the app is in the foreground, otherwise defer it to the next launch
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                Log.d(TAG, "Trigger custom field download in 15s")
                syncScheduler.scheduleFieldChangeAccess(companyId = data["companyId"]?.toLongOrNull() ?: -1L,
                    isDelayNeeded = true)
            } else {
                Log.d(TAG, "Trigger custom field download next launch")
                featureFlagStore.customFieldsHaveChangedInBackend = true
            }
        }
    }
}
