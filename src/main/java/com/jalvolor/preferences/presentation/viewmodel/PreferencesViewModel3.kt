/*
 * Backs the preferences screen by mirroring boolean settings from a FeatureFlagStore into
 * StateFlows and writing user changes back. Each flow is seeded once from the store when the view
 * model is built. Each setter writes the store first and then refreshes its flow from the stored
 * value, so observers see what the store holds. Dependencies come from the Kodein DI container.
 * The push-permission sync runs on the IO dispatcher in viewModelScope, and its failures go to the
 * crash reporter instead of crashing.
 */
package com.jalvolor.preferences.presentation.viewmodel

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import analytics.AnalyticsFacade
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.remote.NotificationSettingsApi
import app.remote.NotificationSettingsStore
import app.resources3.ResourceIds
import app.router.screen.Screen
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.NotificationChannels
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.PushNotificationsManager
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import analytics3.CrashReporter
import theme.CuiTheme
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PreferencesViewModel3(
    override val di: DI,
) : ViewModel(), DIAware, PreferencesViewModelContract {

    /**
     * Kodein `by instance()` delegates resolve from di on first access. The flow fields below read
     * sharedSessionPrefs during construction, so di must already provide FeatureFlagStore when
     * this view model is created.
     */
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val languageUtils: LocaleManager by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    private val analyticManager: AnalyticsFacade by instance()
    private val pushNotificationSettingUseCase: NotificationSettingsStore by instance()
    private val pushSettingPostUseCase: NotificationSettingsApi by instance()
    private val mobileDevicesUtil: PushNotificationsManager by instance()
    private val cellular: CellularCaller by instance()
    private val callUtils: CallActionsProvider by instance()

    override fun getCellularCaller(): CellularCaller {
        return cellular
    }

    override fun getThemeIconRes(): Int {
        return when {
            // usesSystemTheme is checked first and wins. With usesSystemTheme true and cuiTheme
            // DARK, the result is themeSystem. Only a non-system DARK theme gives themeDark, and
            // every other case gives themeLight.
            sharedSessionPrefs.usesSystemTheme -> ResourceIds.themeSystem
            sharedSessionPrefs.cuiTheme == CuiTheme.DARK -> ResourceIds.themeDark
            else -> ResourceIds.themeLight
        }
    }

    override fun getLanguageName(): String {
        return languageUtils.getLanguageTag()
    }

    override fun getCallOptions(context: Context): List<CallerInterface> {
        return callUtils.getCallActionTypes(context)
    }

    override fun openExactAlarmSettings(navController: NavController, context: Context) {
        // Below API 31 (S), exact alarms need no runtime grant, so the notification preferences
        // screen opens directly. From S on, canScheduleExactAlarms is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (alarmManager.canScheduleExactAlarms()) {
                Screen.PreferencesNotification.navigate(navController)
            } else {
                // Without the grant, the system page for requesting exact alarms is started, and
                // no navigation to PreferencesNotification happens in this branch.
                context.startActivity(Intent().apply {
                    action = android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                })
            }
        } else {
            Screen.PreferencesNotification.navigate(navController)
        }
    }

    /**
     * Passing CoroutineExceptionHandler.Key registers this element under the exception-handler
     * key, so coroutines launched with it hand uncaught failures to handleException.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineErrorHandler(CoroutineExceptionHandler.Key)

    // StateFlows
    private val darkModeFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.contactsOrderAlphabetically)
    private val inAppSoundFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.isOutgoingCallLoggingEnabled)
    private val pushEnabledFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.isOutgoingCallAnywhereLoggingEnabled)
    private val emailFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.isIncomingCallLoggingEnabled)
    private val callNotificationsFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.callerIdActive)
    private val notificationsFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.isAnalyticsEnabled)
    private val messagesFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(sharedSessionPrefs.isWhatsAppCallingEnabled)

    override fun sortAlphabetically(): StateFlow<Boolean> = darkModeFlow
    /**
     * getAnalyticsFlow and getNotificationsFlow return the same flow, so both follow
     * isAnalyticsEnabled.
     */
    override fun getAnalyticsFlow(): StateFlow<Boolean> = notificationsFlow
    override fun getInAppSoundFlow(): StateFlow<Boolean> = inAppSoundFlow
    override fun getPushEnabledFlow(): StateFlow<Boolean> = pushEnabledFlow
    override fun getEmailFlow(): StateFlow<Boolean> = emailFlow
    override fun getCallNotificationsFlow(): StateFlow<Boolean> = callNotificationsFlow
    override fun getNotificationsFlow(): StateFlow<Boolean> = notificationsFlow
    override fun getMessagesFlow(): StateFlow<Boolean> = messagesFlow

    // Updates
    override fun setAnalyticsEnabled(enabled: Boolean, context: Context) {
        // The change event is logged before the opt-out flag is applied, and it is tagged with the
        // "preferences" source.
        analyticManager.toggleEvents.logSendUsageDataStatusChanged(enabled, "preferences")
        // Opt-out is the inverse of enabled, so enabled false sets opt-out true.
        analyticManager.setAnalyticsOptOut(!enabled)
        sharedSessionPrefs.isAnalyticsEnabled = enabled
        // update ignores the current value and re-reads the store, so the flow carries what the
        // store kept. Setting an unchanged value emits nothing, because StateFlow skips equal
        // values.
        notificationsFlow.update { sharedSessionPrefs.isAnalyticsEnabled }
    }

    override fun setSortAlphabetically(enabled: Boolean) {
        sharedSessionPrefs.contactsOrderAlphabetically = enabled
        darkModeFlow.update { sharedSessionPrefs.contactsOrderAlphabetically }
    }

    override fun setInAppSoundEnabled(enabled: Boolean) {
        sharedSessionPrefs.isOutgoingCallLoggingEnabled = enabled
        inAppSoundFlow.update { sharedSessionPrefs.isOutgoingCallLoggingEnabled }
    }

    override fun setPushEnabled(enabled: Boolean) {
        sharedSessionPrefs.isOutgoingCallAnywhereLoggingEnabled = enabled
        pushEnabledFlow.update { sharedSessionPrefs.isOutgoingCallAnywhereLoggingEnabled }
    }

    override fun updatePushSettings(context: Context, permissions: Map<String, Boolean>) {
        // This value is read on the calling thread before the launch, so it captures the system
        // notification state at call time and not when the IO work runs.
        val isPushEnabled = NotificationChannels.areNotificationsEnabled(context)
        viewModelScope.launchOnDispatcher(
            coroutineContextProvider.io(),
            exceptionHandler
        ) {
            // With no device id, the post is skipped but setNeverAskedAgain still runs. If
            // updatePermissions throws, setNeverAskedAgain is not reached and the handler reports
            // the error.
            mobileDevicesUtil.getDeviceId()?.let {
                pushSettingPostUseCase.updatePermissions(
                    it, PushPermissionsModel(
                        isPushEnabled,
                        mobileDevicesUtil.isPushEnabled(),
                        false
                    )
                )
            }
            pushNotificationSettingUseCase.setNeverAskedAgain(true)
        }
    }

    override fun setEmailEnabled(enabled: Boolean) {
        sharedSessionPrefs.isIncomingCallLoggingEnabled = enabled
        emailFlow.update { sharedSessionPrefs.isIncomingCallLoggingEnabled }
    }

    override fun setCallNotifications(enabled: Boolean) {
        sharedSessionPrefs.callerIdActive = enabled
        callNotificationsFlow.update { sharedSessionPrefs.callerIdActive }
    }

    override fun setMessagesEnabled(enabled: Boolean) {
        sharedSessionPrefs.isWhatsAppCallingEnabled = enabled
        // Unlike setAnalyticsEnabled, this method writes the store before logging and tags the
        // event with the "messages" source.
        analyticManager.toggleEvents.logSendUsageDataStatusChanged(enabled, "messages")
        messagesFlow.update { sharedSessionPrefs.isWhatsAppCallingEnabled }
    }

    // Reports uncaught coroutine failures instead of crashing
    class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * The handler only reports the error. The failed coroutine is not retried, and any work
         * left in it is dropped.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
