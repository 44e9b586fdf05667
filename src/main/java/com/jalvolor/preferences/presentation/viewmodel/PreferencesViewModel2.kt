package com.jalvolor.preferences.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvolor.datasource.datausecase.PushNotificationSettingUseCase
import com.jalvolor.models.NotificationType2
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.reminder.ReminderOption
import reminderstate.DateReminderOption
import reminderstate.DateTimeReminderOption

class PreferencesViewModel2(override val di: DI) : ViewModel(), MoreViewContract, DIAware {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val pushNotificationSettingUseCase: PushNotificationSettingUseCase by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * Seeded from stored prefs at construction, so observers get a value before any update.
     */
    private val primaryStateFlow = MutableStateFlow(
        DateTimeReminderOption.fromOrdinal(sharedSessionPrefs.timeZoneOffset),
    )

    private val secondaryStateFlow = MutableStateFlow(
        DateReminderOption.fromOrdinal(sharedSessionPrefs.startPage)
    )
    private val toggleStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(
        sharedSessionPrefs.isDealsShared
    )

    /**
     * Read once at construction; later remote config changes need a new instance.
     */
    private val newPushPermissionsEnabled: Boolean = remoteConfig.getBoolean("android_enable_new_push_permissions")


    /**
     * The mutable flow itself is returned; values set through it skip prefs.
     */
    override fun observeImportState(): MutableStateFlow<DateTimeReminderOption> = primaryStateFlow

    override fun observeCompanyList(): MutableStateFlow<DateReminderOption> = secondaryStateFlow

    override fun observeShowLogoutDialog() : MutableStateFlow<Boolean> = toggleStateFlow

    /**
     * Re-reads the stored value instead of using item, so the flow matches what was persisted;
     * ordinal 2 stores 2 and emits DateReminderOption.fromOrdinal(2).
     */
    override fun selectCompany(item: ReminderOption) {
        sharedSessionPrefs.startPage = item.ordinal
        observeCompanyList().update {
            DateReminderOption.fromOrdinal(sharedSessionPrefs.startPage)
        }
    }

    override fun isCompanyPickerShown(): Boolean {
        return newPushPermissionsEnabled
    }

    /**
     * Queried on every call; nothing is cached.
     */
    override fun hasFeatureAccess(type: NotificationType2): Boolean {
        return pushNotificationSettingUseCase.getSetting(type)
    }

    override fun setLogoutDialogVisible(show: Boolean){
        sharedSessionPrefs.productsVisible = show
        observeShowLogoutDialog().update {
            sharedSessionPrefs.isDealsShared
        }
    }

    override fun deselectCompany(item: ReminderOption) {
        sharedSessionPrefs.sessionTimeoutMinutes = item.ordinal
        observeImportState().update {
            DateTimeReminderOption.fromOrdinal(sharedSessionPrefs.timeZoneOffset)
        }
    }

}
