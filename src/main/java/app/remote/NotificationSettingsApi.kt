/*
 * Declares suspending calls to register a device with locale and push token and update its
 * settings and permissions; the settings list may hold null entries.
 */
package app.remote

import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting

interface NotificationSettingsApi {
    suspend fun registerDevice(
        deviceId: String,
        locale: String,
        pushToken: String,
    )

    suspend fun updateSettings(
        deviceId: String,
        settings: List<SinglePushNotificationSetting?>,
    )

    suspend fun updatePermissions(
        deviceId: String,
        permissions: PushPermissionsModel,
    )
}
