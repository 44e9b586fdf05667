/*
 * Declares suspending calls that register a device with its locale and push token and update its
 * notification settings and permissions, each keyed by device id.
 */
package app.notifications3

import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting

interface DeviceSettingsApi {
    suspend fun registerDevice(
        deviceId: String,
        locale: String,
        pushToken: String
    )
    suspend fun updateSettings(
        deviceId: String,
        settings: List<SinglePushNotificationSetting>
    )
    suspend fun updatePermissions(
        deviceId: String,
        permissions: PushPermissionsModel
    )
}
