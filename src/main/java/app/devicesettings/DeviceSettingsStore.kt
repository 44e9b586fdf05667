package app.devicesettings

import com.jalvolor.models.NotificationType2 as NotificationType
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting

/**
 * Per-device push settings, read and toggled by NotificationType. The suspend functions save
 * permissions, settings and the push token for a device id.
 */
interface DeviceSettingsStore {
    fun getSettings(): ArrayList<SinglePushNotificationSetting>

    fun isPushEnabled(): Boolean

    fun setSetting(
        key: NotificationType,
        newValue: Boolean
    )

    fun getSetting(key: NotificationType): Boolean

    fun hasChanges(currentSettings: List<SinglePushNotificationSetting>): Boolean

    fun setNeverAskedAgain(neverAskedAgain: Boolean)

    fun setHaveChanges(haveChanges: Boolean)

    suspend fun savePermissions(
        deviceId: String,
        permissions: PushPermissionsModel
    )

    suspend fun saveSettings(
        deviceId: String,
        settings: List<SinglePushNotificationSetting>,
    )

    suspend fun updatePushToken(
        deviceId: String,
        locale: String,
        pushToken: String
    )
}
