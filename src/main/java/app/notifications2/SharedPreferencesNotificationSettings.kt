/*
 * Keeps push notification toggles and related flags in one private SharedPreferences file, exposed
 * through two store interfaces whose app.remote methods delegate to the local ones. Unset toggles
 * fall back to each type's defaultValue. Change detection compares the hash of a given settings
 * list with the hash last saved by setLastSentSettingsHash.
 */
package app.notifications2

import android.content.Context
import android.content.SharedPreferences
import com.jalvolor.models.NotificationType2
import com.jalvolor.models.SinglePushNotificationSetting

class SharedPreferencesNotificationSettings(
    private val context: Context
) : NotificationSettingsStore, app.remote.NotificationSettingsStore {

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "push_notification_settings",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Encodes the toggle as 1 when enabled and 0 otherwise; for example, an unset type whose
     * defaultValue is true yields 1.
     */
    private fun getSettingFlag(notificationType: NotificationType2): Int = if (isSettingEnabled(notificationType)) 1 else 0

    override fun isNeverAskedAgain(): Boolean = getPrefs(context).getBoolean("call_permission_dialog_never_asked_again", false)

    /**
     * Lists every NotificationType2 in declaration order, and the list hash used for change
     * detection depends on that order as well as on each remote ID and flag.
     */
    override fun getSettingsList(): ArrayList<SinglePushNotificationSetting> {
        val settingsList: ArrayList<SinglePushNotificationSetting> = arrayListOf()
        val allTypes = NotificationType2.values()

        allTypes.forEach { infoType: NotificationType2 ->
            val settingFlag = getSettingFlag(infoType)
            settingsList.add(
                SinglePushNotificationSetting(
                    infoType.remoteId,
                    settingFlag
                )
            )
        }

        return settingsList
    }

    override fun setSetting(key: NotificationType2, newValue: Boolean) = getPrefs(context).edit().putBoolean(key.toString(), newValue).apply()

    override fun setNeverAskedAgain(neverAskedAgain: Boolean) = getPrefs(context).edit().putBoolean("call_permission_dialog_never_asked_again", neverAskedAgain).apply()

    override fun setSettingsChanged(haveChanges: Boolean) = getPrefs(context).edit().putBoolean("push_notification_settings_changed", haveChanges).apply()

    /**
     * The key is the enum's toString, so renaming a type or overriding toString orphans its saved
     * value and the toggle reverts to defaultValue.
     */
    override fun isSettingEnabled(key: NotificationType2): Boolean = getPrefs(context).getBoolean(key.toString(), key.defaultValue)

    override fun setLastSentSettingsHash(hashCode: Int) = getPrefs(context).edit().putInt("last_sent_settings_hash", hashCode).apply()

    /**
     * Returns 0 before any hash is saved, while a null or empty list hashes to 1 in
     * hasChangedSettings, so it still counts as changed.
     */
    override fun getLastSentSettingsHash(): Int = getPrefs(context).getInt("last_sent_settings_hash", 0)

    // The same store under the names of app.remote.NotificationSettingsStore

    override fun getSettings(): ArrayList<SinglePushNotificationSetting?> = ArrayList(getSettingsList())

    override fun getSetting(key: NotificationType2): Boolean = isSettingEnabled(key)

    override fun getNeverAskedAgain(): Boolean = isNeverAskedAgain()

    override fun setHaveChages(haveChanges: Boolean) = setSettingsChanged(haveChanges)

    /**
     * Changed when they differ from the settings whose hash was stored when they were last sent.
     */
    override fun hasChangedSettings(currentSettings: List<SinglePushNotificationSetting?>?): Boolean =
        currentSettings.orEmpty().hashCode() != getLastSentSettingsHash()
}
