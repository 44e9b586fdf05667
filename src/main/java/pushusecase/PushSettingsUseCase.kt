package pushusecase

import app.notifications3.DeviceSettingsApi
import app.remote.NotificationSettingsApi
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting

/**
 * The device's push registration, settings and permissions as the screens send them, handed on to
 * the device API; settings entries that are null are left out.
 */
class PushSettingsUseCase(private val deviceSettingsApi: DeviceSettingsApi) : NotificationSettingsApi {

    override suspend fun registerDevice(deviceId: String, locale: String, pushToken: String) {
        deviceSettingsApi.registerDevice(deviceId, locale, pushToken)
    }

    override suspend fun updateSettings(deviceId: String, settings: List<SinglePushNotificationSetting?>) {
        deviceSettingsApi.updateSettings(deviceId, settings.filterNotNull())
    }

    override suspend fun updatePermissions(deviceId: String, permissions: PushPermissionsModel) {
        deviceSettingsApi.updatePermissions(deviceId, permissions)
    }
}
