/*
 * Retrofit endpoints for mobile devices: one registers a device, and two update a device's
 * notification settings and permissions, with the udid filling the {udid} path segment. All three
 * are suspend functions that return a MobileDeviceResponse.
 */
package app.devices

import app.devicepush.DevicePermissions
import app.devicepush.MobileDeviceRequest
import app.devicepush.NotificationSettings
import app.mobile.MobileDeviceResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceApi {
  @POST("mobile-dm/devices")
  suspend fun registerDevice(@Body device: MobileDeviceRequest): MobileDeviceResponse

  /**
   * Only this endpoint adds the header skip_offline_changes with value true to its request.
   */
  @Headers("skip_offline_changes:true")
  @POST("mobile-dm/devices/{udid}/notification-settings")
  suspend fun updateNotificationSettings(
    @Path("udid") udid: String,
    @Body settings: NotificationSettings
  ): MobileDeviceResponse

  @POST("mobile-dm/devices/{udid}/permissions")
  suspend fun updatePermissions(
    @Path("udid") udid: String,
    @Body permissions: DevicePermissions
  ): MobileDeviceResponse
}
