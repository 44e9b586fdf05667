/*
 * Defines the contract that calling and messaging providers implement: identity, Compose icon
 * resources, enablement, capability checks and the actions that start a call or a message. Many
 * members carry defaults, so an implementation must supply only identity, the call icon, the
 * enablement and installation checks, canCall and the two start actions. The nested
 * CallerInterfaceDefaults object exposes the same defaults as extension members, so an
 * implementation can pick them inside a run block. hasPermissions and isPackageInstalled are
 * shared helpers for the permission and installation checks.
 */
package app.calling

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import app.calls.summary.CallProvider

interface CallerInterface {
    val callerType: CallProvider
    val callerName: String

    @get:StringRes
    val nameRes: Int

    val packageName: String
        get() = ""

    @DrawableRes
    @Composable
    fun getCallIconRes(): Int

    @DrawableRes
    @Composable
    fun getMessageIconRes(): Int = getCallIconRes()
    val badgeIconRes: Int?
        get() = null

    fun isEnabled(context: Context): Boolean

    @DrawableRes
    @Composable
    fun getPreferencesIconRes(): Int = getCallIconRes()
    fun setEnabled(context: Context, enabled: Boolean)
    fun isInstalled(context: Context): Boolean
    fun canCall(context: Context?, phoneNumber: String?): Boolean
    /**
     * Messaging follows the same rule as calling by default, so a provider that cannot send
     * messages must override this.
     */
    fun canMessage(context: Context?, phoneNumber: String?): Boolean = canCall(context, phoneNumber)
    fun startCall(context: Context, phoneNumber: String)
    fun startMessage(context: Context, phoneNumber: String)
    fun isSupportedOnDevice(): Boolean = true
    fun isSettingsAvailable(): Boolean = false
    val requiresPermissions: Boolean
        get() = false
    fun isHiddenFromList(): Boolean = false
    fun isEnabledByDefault(): Boolean = false
    fun supportsCallDetection(): Boolean = false

    fun isPackageInstalled(
        pm: PackageManager,
        packageName: String,
    ): Boolean {
        // Only NameNotFoundException maps to false; any other exception from getPackageInfo
        // propagates to the caller.
        return try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Stops at the first permission that is not granted and returns false; an empty list returns
     * true.
     */
    fun hasPermissions(
        context: Context,
        permissions: List<String>,
    ): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    object CallerInterfaceDefaults {
        @DrawableRes
        @Composable
        fun CallerInterface.defaultPreferencesIconRes(): Int {
            return getCallIconRes()
        }

        @DrawableRes
        @Composable
        fun CallerInterface.defaultMessageIconRes(): Int {
            return getCallIconRes()
        }

        fun CallerInterface.isEnabledFor(context: Context?, phoneNumber: String?): Boolean {
            return canCall(context, phoneNumber)
        }

        fun CallerInterface.getDefaultIconRes(): Int? {
            return null
        }

        val CallerInterface.isDefaultHidden: Boolean
            get() = false
        val CallerInterface.isHiddenInSettings: Boolean
            get() = false
        val CallerInterface.isPremium: Boolean
            get() = false
        val CallerInterface.isSupported: Boolean
            get() = true
        val CallerInterface.subtitle: String?
            get() = null

        /**
         * Returns the receiver itself when isSupportedOnDevice is true and null otherwise, so
         * callers can drop unsupported providers with a null check.
         */
        fun CallerInterface.enabledCallerOrNull(): CallerInterface? {
            return if (isSupportedOnDevice()) {
                this
            } else {
                null
            }
        }
    }
}
