package pushsettingsrequest

import app.devicepush.NotificationSettings
import com.jalvolor.models.SinglePushNotificationSetting

/**
 * Builds the body of POST mobile-dm/devices/{udid}/notification-settings from the stored settings:
 * each setting under its server name, with its 1/0 enabled flag.
 */
class PushSettingsRequestMapper {
    fun map(settings: List<SinglePushNotificationSetting>): NotificationSettings =
        NotificationSettings(settings.associate { it.name to it.enabled })
}
