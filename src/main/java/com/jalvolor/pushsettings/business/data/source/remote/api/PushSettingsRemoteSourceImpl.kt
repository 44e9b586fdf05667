/*
 * Adapts the domain's device-settings calls to the device API. Each method builds a request object
 * from its arguments and passes it to DeviceApi with the device id, and no state is kept between
 * calls. Only the settings update checks the response. It turns a rejection into an exception, so
 * a caller's later steps are skipped.
 */
package com.jalvolor.pushsettings.business.data.source.remote.api

import app.devices.DeviceApi
import app.devicepush.MobileDeviceRequest
import app.devicepush.DevicePermissions
import app.notifications3.DeviceSettingsApi
import pushsettingsrequest.PushSettingsRequestMapper
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting
import com.jalvolor.pushsettings.business.data.source.remote.api.exception.PushSettingsNotAppliedException

internal class PushSettingsRemoteSourceImpl(
    private val api: DeviceApi,
    private val requestMapper: PushSettingsRequestMapper,
) : DeviceSettingsApi {

    override suspend fun registerDevice(deviceId: String, locale: String, pushToken: String) {
        val request = MobileDeviceRequest(
            deviceId = deviceId,
            locale = locale,
            pushToken = pushToken,
        )
        api.registerDevice(request)
    }

    override suspend fun updateSettings(
        deviceId: String,
        settings: List<SinglePushNotificationSetting>,
    ) {
        // The mapper turns the domain list into the request body, and the device id is sent
        // separately as udid.
        val request = requestMapper.map(settings)
        val response = api.updateNotificationSettings(udid = deviceId, settings = request)
        // The server reports whether it accepted the settings
        if (response.success != true) {
            // A null success fails the check just as false does, since only an explicit true
            // passes.
            throw PushSettingsNotAppliedException()
        }
    }

    override suspend fun updatePermissions(deviceId: String, permissions: PushPermissionsModel) {
        val request = DevicePermissions(
            pushEnabled = permissions.isPushEnabled,
            simAvailable = permissions.isSimAvailable,
            callEnabled = permissions.isCallEnabled,
        )
        api.updatePermissions(udid = deviceId, permissions = request)
    }
}
