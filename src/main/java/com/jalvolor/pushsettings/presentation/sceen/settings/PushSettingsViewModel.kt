/*
 * Backs the push-notification settings screen. A toggle is saved to the local settings store at
 * once. A background job on the IO context then sends the device's permissions and full settings
 * map to the remote API and logs an analytics event. The store's change flag records whether that
 * sync finished: success clears it, and the exception handler sets it again, so a failed upload
 * stays marked. The language-settings action reads the current locale tag and passes it with the
 * context to the notifications manager.
 */
package com.jalvolor.pushsettings.presentation.sceen.settings

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.NotificationType2
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.PushNotificationsManager
import id.CoroutineContextProvider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import app.remote.NotificationSettingsApi
import app.remote.NotificationSettingsStore

class PushSettingsViewModel(
    private val coroutineContextProvider: CoroutineContextProvider,
    private val pushSettingUseCase: NotificationSettingsStore,
    private val mobileDevicesUseCase: NotificationSettingsApi,
    private val analyticsManager: AnalyticsFacade,
    private val languageUtils: LocaleManager,
    private val mobileDevicesUtil: PushNotificationsManager,
) : ViewModel() {

    fun openLanguageSettings(context: Context) {
        val locale = languageUtils.getCurrentLocale().toLanguageTag()
        mobileDevicesUtil.postNotificationsRelatedInfo(context, locale)
    }

    fun setNotificationEnabled(
        notificationType: NotificationType2,
        newValue: Boolean,
        permissions: PushPermissionsModel,
    ) {
        // Saved before the network job starts, so the local choice is kept even when the upload
        // fails.
        pushSettingUseCase.setSetting(notificationType, newValue)

        viewModelScope.launchWithHandler(errorHandler) {
            withContext(coroutineContextProvider.io) {
                // Without a device ID the job ends here, with no upload, no analytics event and no
                // change to the flag.
                val deviceId: String = mobileDevicesUtil.getDeviceId() ?: run {
                    Log.e(PushSettingsViewModel::class.java.simpleName, "Device ID is null")
                    return@withContext
                }
                mobileDevicesUseCase.updatePermissions(deviceId, permissions)
                // A null settings map is sent as an empty one.
                mobileDevicesUseCase.updateSettings(deviceId, pushSettingUseCase.getSettings().orEmpty())

                val action = notificationType.toString().lowercase()
                val status = if (newValue) "enabled" else "disabled"

                analyticsManager.mailEvents.logNotificationSettingsChanged(action, status)
                pushSettingUseCase.setHaveChages(false)
            }
        }
    }

    /**
     * Receives exceptions from the sync job, reports them and marks the settings as still
     * unsynced.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
            pushSettingUseCase.setHaveChages(true)
        }
    }
}
