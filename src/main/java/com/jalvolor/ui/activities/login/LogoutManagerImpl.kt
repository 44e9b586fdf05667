/*
 * Logs a user out by tearing down the current session in a fixed order and then wiping stored
 * client state on a coroutine. The synchronous part stops scheduled workers and polling through
 * the session's DI container, closes the session and cancels contacts sync. The launched part
 * marks notification settings as changed, clears HTTP and WebView cookies and preferences,
 * releases the session manager, and can restart at the splash screen. The caller gets control back
 * before the launched work finishes.
 */
package com.jalvolor.ui.activities.login

import analytics3.CrashReporter
import android.content.ContentResolver
import android.content.Context
import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.util.tasks.authorization.AuthApiClient
import com.jalvolor.utils.LogoutManager
import com.jalvolor.utils.PollingController
import id.CoroutineContextProvider
import app.remote.NotificationSettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class LogoutManagerImpl : LogoutManager {

    /**
     * Delegates to the full overload with a fresh CoroutineContextProvider and no callback for
     * closing the previous screen.
     */
    override fun logOut(context: Context, startLoginActivity: Boolean, sessionIDToRemove: String?) {
        logOut(
            context,
            startLoginActivity,
            sessionIDToRemove,
            contextProvider = CoroutineContextProvider(),
            closePreviousScreenCallback = null
        )
    }

    override fun logOut(
        context: Context,
        startLoginActivity: Boolean,
        sessionIDToRemove: String?,
        contextProvider: CoroutineContextProvider,
        closePreviousScreenCallback: (() -> Unit)?,
    ) {
        val logTag = LoginActivity.TAG + ".logOut()"
        CrashReporter.logMessage(logTag, "Logging user out.")
        // With no session state, nothing below runs, including the cookie and preference clearing.
        if (JalvolorApp.getSessionState() == null) {
            return
        }

        CrashReporter.logMessage(logTag, "Cancelling coroutine workers...")
        // Both instances are resolved from the session state's DI container, so this step runs
        // while that state exists; each safe call skips the step if any link in the chain is null.
        JalvolorApp.getSessionState()?.di?.direct?.instance<SyncScheduler>()
            ?.cancelAllWorkers("logout")
        CrashReporter.logMessage(logTag, "Cancelling coroutine workers. Done.")

        JalvolorApp.getSessionState()?.di?.direct?.instance<PollingController>()?.stop()

        CrashReporter.logMessage(logTag, "Killing session...")
        JalvolorApp.getSessionManager().closeSession()
        CrashReporter.logMessage(logTag, "Killing session. Done.")

        CrashReporter.logMessage(logTag, "Cancelling Contacts sync...")
        // A null account makes cancelSync match contacts syncs for every account.
        ContentResolver.cancelSync(null, "com.android.contacts")
        CrashReporter.logMessage(logTag, "Cancelling Contacts sync. Done.")

        // The block is launched on the main context, so logOut returns before storage is cleared
        // or the session is released.
        CoroutineScope(contextProvider.main()).launchWithHandler {
            val sessionSettings = (context.applicationContext as DIAware)
                .direct.instance<NotificationSettingsStore>()
            sessionSettings.setHaveChages(true)

            clearSessionCookies(context.applicationContext)

            SharedSessionPreferences(context).clearOtherKeys()

            CrashReporter.logMessage(logTag, "Clearing all database and sessions...")
            // Release comes after the cookie and preference clearing above, which still use the
            // application context and stored data.
            JalvolorApp.getSessionManager().release()
            CrashReporter.logMessage(logTag, "Clearing all database and sessions. Done.")

            CrashReporter.setUserAuthorized(false)

            // The splash restart and the callback both run in the io context, and only when
            // startLoginActivity is true. Otherwise the user stays on the current screen with the
            // session already cleared.
            withContext(contextProvider.io()) {
                if (startLoginActivity) {
                    CrashReporter.logMessage(logTag, "Starting login activity...")
                    SplashActivity.restartWithSessionRemoval(context, sessionIDToRemove)
                    closePreviousScreenCallback?.invoke()
                    CrashReporter.logMessage(logTag, "Starting login activity. Done.")
                }
            }

            CrashReporter.logMessage(logTag, "Logout complete.")
        }
    }

    /**
     * The ping runs first, while cookies still exist. Any exception from it is only recorded, so
     * cookie clearing always proceeds.
     */
    private suspend fun clearSessionCookies(applicationContext: Context) {
        try {
            AuthApiClient().ping(applicationContext)
        } catch (e: Exception) {
            CrashReporter.logAndRecordException(e)
        }

        // This new jar is backed by the same shared-preferences storage, so clear() empties both
        // its in-memory cache and the persisted cookies.
        val cookieJar = PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(applicationContext)
        )

        cookieJar.clear()

        val cookieManager = CookieManager.getInstance()
        // No completion callback is passed. flush() then writes the removal to persistent storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }
}
