/*
 * Registers this device for push notifications with the backend and keeps its device id and push
 * token in private SharedPreferences. postNotificationsRelatedInfo is the entry point. It saves
 * whichever of the two values are non-null and reloads both. Only when both exist and a session
 * state is present does it launch an IO coroutine that registers the device, uploads a
 * PushPermissionsModel and, if the NotificationSettingsStore reports changed settings, sends them.
 * Dependencies are resolved from the application's Kodein container with di.direct at each use,
 * and throwables from the coroutine are logged to CrashReporter through exceptionHandler.
 */
package com.jalvolor.implementations.utils

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import analytics3.CrashReporter
import app.remote.NotificationSettingsApi
import app.remote.NotificationSettingsStore
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.util.NotificationChannels
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.PushNotificationsManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Process-wide singleton. JalvolorApp.appContext must be set before di is first read.
 */
object MobileDevicesUtil : PushNotificationsManager, DIAware {
    /**
     * Evaluated on every access. The cast throws if the app context is null or is not a
     * JalvolorApp.
     */
    override val di: DI
        get() = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di

    /**
     * Both the device id and the push token live in this one preferences file, which getDeviceId
     * also reads.
     */
    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(
            "mobile_devices_util",
            Context.MODE_PRIVATE,
        )

    private fun storeAndLoadCredentials(
        deviceId: String?,
        pushToken: String?,
        context: Context,
    ): Pair<String, String>? {
        val preferences = getPreferences(context)

        // A null argument keeps the value stored earlier, so one call may supply the id and a
        // later call the token. apply updates the in-memory values at once, so the reads below see
        // them.
        deviceId?.let {
            preferences.edit().putString("device_id", it).apply()
        }
        pushToken?.let {
            preferences.edit().putString("push_token", it).apply()
        }

        val storedDeviceId = preferences.getString("device_id", null)
        val storedPushToken = preferences.getString("push_token", null)

        // A pair is returned only when both keys hold values; for example, a saved id with no
        // token yet yields null and nothing is posted.
        if (storedDeviceId != null && storedPushToken != null) {
            return Pair(storedDeviceId, storedPushToken)
        }

        return null
    }

    /**
     * Reads the value under "device_id"; null when nothing was stored (no device registered), which
     * its callers take as no push token.
     */
    override suspend fun getDeviceId(): String? =
        getPreferences(di.direct.instance<Context>()).getString("device_id", null)

    override fun isPushEnabled(): Boolean {
        JalvolorApp.getAppContext()?.let {
            val telephonyManager = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                // Device has an active SIM card
                return true
            }
        }

        // No ready SIM card or no app context
        return false
    }

    override fun postNotificationsRelatedInfo(
        context: Context,
        locale: String,
        deviceId: String?,
        pushToken: String?,
    ) {
        // Without an app context nothing is stored or sent; the context parameter itself is not
        // used.
        val appContext = JalvolorApp.getAppContext() ?: return
        val storedCredentials = storeAndLoadCredentials(deviceId, pushToken, appContext)

        storedCredentials?.let { (storedDeviceId, storedPushToken) ->
            if (JalvolorApp.getSessionState() != null) {
                // Read on the calling thread before the coroutine starts.
                val arePushNotificationsEnabled = NotificationChannels.areNotificationsEnabled(appContext)
                CoroutineScope(Dispatchers.IO).launchWithHandler(exceptionHandler) {
                    CrashReporter.logMessage("MobileDevicesUtil", "FCM Token: $storedPushToken")

                    val notificationSettingsApi: NotificationSettingsApi = di.direct.instance()
                    // Registration runs before updatePermissions, and a throw in any call skips
                    // every later step.
                    notificationSettingsApi.registerDevice(storedDeviceId, locale, storedPushToken)

                    val flagProvider: FlagProvider = di.direct.instance()
                    val pushPermissions =
                        PushPermissionsModel(
                            arePushNotificationsEnabled,
                            isPushEnabled(),
                            flagProvider.getFlag(),
                        )

                    notificationSettingsApi.updatePermissions(storedDeviceId, pushPermissions)

                    val notificationSettingsStore: NotificationSettingsStore = di.direct.instance()
                    // Re-reads device_id, which was stored before launch, and uses that value,
                    // held here as pushToken, as the key for updateSettings; orEmpty replaces null
                    // settings with an empty value.
                    val pushToken = getDeviceId()

                    if (pushToken != null) {
                        val settings = notificationSettingsStore.getSettings()
                        // Settings are sent only when the store reports a change.
                        if (notificationSettingsStore.hasChangedSettings(settings)) {
                            notificationSettingsApi.updateSettings(
                                pushToken, settings.orEmpty(),
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Initialised with the object, so it exists before postNotificationsRelatedInfo can run; it
     * only logs the throwable.
     */
    private val exceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            CrashReporter.logError(throwable)
        }
}
