package app.devicepush

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of POST mobile-dm/devices: registers this device for push notifications.
 */
data class MobileDeviceRequest(
    @Expose @SerializedName("udid") val deviceId: String,
    @Expose @SerializedName("locale") val locale: String,
    @Expose @SerializedName("push_token") val pushToken: String,
)

/**
 * Body of POST mobile-dm/devices/{udid}/notification-settings: each setting's server name, 1 when on.
 */
data class NotificationSettings(
    @Expose @SerializedName("settings") val settings: Map<String, Int>,
)

/**
 * Body of POST mobile-dm/devices/{udid}/permissions.
 */
data class DevicePermissions(
    @Expose @SerializedName("push_enabled") val pushEnabled: Boolean,
    @Expose @SerializedName("is_sim_available") val simAvailable: Boolean,
    @Expose @SerializedName("call_enabled") val callEnabled: Boolean?,
)
