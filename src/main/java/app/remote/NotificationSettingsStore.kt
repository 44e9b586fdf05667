/*
 * Declares local storage for per-type push notification flags, a never-asked-again flag and a
 * pending-changes flag, plus a query on a given settings list reporting whether settings changed.
 */
package app.remote

import com.jalvolor.models.NotificationType2
import com.jalvolor.models.SinglePushNotificationSetting

interface NotificationSettingsStore {
    fun getSettings(): ArrayList<SinglePushNotificationSetting?>?
    fun setSetting(key: NotificationType2, newValue: Boolean)

    fun getSetting(key: NotificationType2): Boolean
    fun getNeverAskedAgain(): Boolean
    fun setNeverAskedAgain(neverAskedAgain: Boolean)
    fun setHaveChages(haveChanges: Boolean)
    fun hasChangedSettings(currentSettings: List<SinglePushNotificationSetting?>?): Boolean
}
