/*
 * Declares storage for per-type push notification on/off flags, plus a changed marker, a
 * never-asked-again flag and the hash of the settings last sent, so changes can be detected.
 */
package app.notifications2

import com.jalvolor.models.NotificationType2
import com.jalvolor.models.SinglePushNotificationSetting

interface NotificationSettingsStore {

    fun isSettingEnabled(key: NotificationType2): Boolean

    fun setSetting(key: NotificationType2, newValue: Boolean)

    fun getSettingsList(): ArrayList<SinglePushNotificationSetting>

    fun setSettingsChanged(haveChanges: Boolean)

    fun setNeverAskedAgain(neverAskedAgain: Boolean)

    fun isNeverAskedAgain(): Boolean

    fun setLastSentSettingsHash(hashCode: Int)

    fun getLastSentSettingsHash(): Int
}
