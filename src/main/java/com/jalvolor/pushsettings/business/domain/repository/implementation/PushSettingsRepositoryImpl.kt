/*
 * Combines the remote device-settings API with the local notification store. Switches and flags
 * are read and written locally, while the token, settings and permissions are sent to the server.
 * The two sides meet in saveSettings, which records a hash of the list after the upload returns,
 * and in hasChanges, which compares a list's hash with that record.
 */
package com.jalvolor.pushsettings.business.domain.repository.implementation

import app.devicesettings.DeviceSettingsStore
import app.notifications2.NotificationSettingsStore
import app.notifications3.DeviceSettingsApi
import com.jalvolor.models.NotificationType2
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting

internal class PushSettingsRepositoryImpl(
    private val remote: DeviceSettingsApi,
    private val local: NotificationSettingsStore,
) : DeviceSettingsStore {

    // Remembers the hash of the settings last sent to the server
    private fun storeSettingsHash(settings: List<SinglePushNotificationSetting>) {
        // List.hashCode is built from each element's hashCode in order, so the same settings in
        // another order normally hash differently and later count as changed.
        val settingsHash = settings.hashCode()
        local.setLastSentSettingsHash(settingsHash)
    }

    override suspend fun updatePushToken(deviceId: String, locale: String, pushToken: String) {
        remote.registerDevice(deviceId, locale, pushToken)
    }

    override fun isPushEnabled(): Boolean = local.isNeverAskedAgain()

    override fun getSettings(): ArrayList<SinglePushNotificationSetting> =
        local.getSettingsList()

    override fun setSetting(key: NotificationType2, newValue: Boolean) {
        local.setSetting(key, newValue)
    }

    override fun setNeverAskedAgain(neverAskedAgain: Boolean) {
        local.setNeverAskedAgain(neverAskedAgain)
    }

    override suspend fun saveSettings(
        deviceId: String,
        settings: List<SinglePushNotificationSetting>,
    ) {
        remote.updateSettings(deviceId, settings)
        // Runs only when updateSettings returns normally. If it throws, the previous hash stays,
        // so hasChanges keeps comparing against the last upload that succeeded.
        storeSettingsHash(settings)
    }

    override fun setHaveChanges(haveChanges: Boolean) {
        // Sets a stored flag that hasChanges does not read, since that method relies only on the
        // hash.
        local.setSettingsChanged(haveChanges)
    }

    override fun getSetting(key: NotificationType2): Boolean = local.isSettingEnabled(key)

    override suspend fun savePermissions(deviceId: String, permissions: PushPermissionsModel) {
        remote.updatePermissions(deviceId, permissions)
    }

    override fun hasChanges(currentSettings: List<SinglePushNotificationSetting>): Boolean {
        val storedSettingsHash = local.getLastSentSettingsHash()
        val currentSettingsHash = currentSettings.hashCode()

        return currentSettingsHash != storedSettingsHash
    }
}
