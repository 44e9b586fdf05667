/*
 * Turns the CALL_PHONE permission state into a three-valued flag, using a stored "never ask again"
 * setting to tell refusal apart from a pending decision. DI comes from the application object, and
 * the context and settings store are resolved lazily from it on first use.
 */
package com.jalvolor.implementations.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.jalvolor.JalvolorApp
import com.jalvolor.utils.FlagProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.remote.NotificationSettingsStore

class CallPermissionChecker : FlagProvider, DIAware {

    /**
     * Reads the app context on every access; a null context makes the cast to JalvolorApp throw.
     */
    override val di: DI
        get() = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di

    private val context: Context by instance()
    private val pushNotificationSettingUseCase: NotificationSettingsStore by instance()

    // true when granted, false when the user declined for good, null when still undecided
    override fun getFlag(): Boolean? {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else if (pushNotificationSettingUseCase.getNeverAskedAgain()) {
                return false
            }
            return null
    }
}
