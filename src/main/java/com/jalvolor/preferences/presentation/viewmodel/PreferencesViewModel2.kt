/*
 * Keeps three reminder and notification settings as state flows for a preferences screen, each
 * seeded from SharedSessionPrefs when the view model is built. Each setter first writes
 * SharedSessionPrefs, then refreshes its flow from the stored value, so prefs and flow stay in
 * step. A remote config flag, read once, decides isCompanyPickerShown. Per-type notification
 * settings are read from the settings store on each call.
 */
package com.jalvolor.preferences.presentation.viewmodel

import androidx.lifecycle.ViewModel
import app.remote.NotificationSettingsStore as PushNotificationSettingUseCase
import com.jalvolor.models.NotificationType2
import remoteconfig.RemoteConfig
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.reminder.ReminderOption
import reminders.DateReminderOption
import reminders.DateTimeReminderOption

class PreferencesViewModel2(override val di: DI) : ViewModel(), MoreViewContract, DIAware {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val pushNotificationSettingUseCase: PushNotificationSettingUseCase by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * Starts from the persisted ordinal, so the first value matches the last saved choice.
     */
    private val primaryStateFlow = MutableStateFlow(
        DateTimeReminderOption.fromOrdinal(sharedSessionPrefs.activityReminderOption),
    )

    private val secondaryStateFlow = MutableStateFlow(
        DateReminderOption.fromOrdinal(sharedSessionPrefs.allDayActivityReminderOption)
    )
    private val toggleStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(
        sharedSessionPrefs.notificationPermissionsPrefs
    )

    /**
     * Read once at construction, so later remote config changes don't reach an existing instance.
     */
    private val newPushPermissionsEnabled: Boolean = remoteConfig.getBoolean("android_enable_new_push_permissions")


    override fun observeImportState(): MutableStateFlow<DateTimeReminderOption> = primaryStateFlow

    override fun observeCompanyList(): MutableStateFlow<DateReminderOption> = secondaryStateFlow

    override fun observeShowLogoutDialog() : MutableStateFlow<Boolean> = toggleStateFlow

    override fun selectCompany(item: ReminderOption) {
        // Writes prefs first, then rebuilds the flow value from the re-read ordinal through
        // fromOrdinal, so the flow holds what prefs return, not the passed item.
        sharedSessionPrefs.allDayActivityReminderOption = item.ordinal
        observeCompanyList().update {
            DateReminderOption.fromOrdinal(sharedSessionPrefs.allDayActivityReminderOption)
        }
    }

    override fun isCompanyPickerShown(): Boolean {
        return newPushPermissionsEnabled
    }

    override fun hasFeatureAccess(type: NotificationType2): Boolean {
        return pushNotificationSettingUseCase.getSetting(type)
    }

    override fun setLogoutDialogVisible(show: Boolean){
        // Same write-then-re-read order as the reminder setters, applied to the boolean toggle
        // flow.
        sharedSessionPrefs.notificationPermissionsPrefs = show
        observeShowLogoutDialog().update {
            sharedSessionPrefs.notificationPermissionsPrefs
        }
    }

    override fun deselectCompany(item: ReminderOption) {
        // Writes the date-time option, which feeds the flow from observeImportState; selectCompany
        // is its all-day counterpart.
        sharedSessionPrefs.activityReminderOption = item.ordinal
        observeImportState().update {
            DateTimeReminderOption.fromOrdinal(sharedSessionPrefs.activityReminderOption)
        }
    }

}
