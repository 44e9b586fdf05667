package app.calling

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import app.calls.summary.CallProvider

interface CallerInterface {
    val callerType: CallProvider
    val callerName: String

    @get:DrawableRes
    val iconRes: Int

    val packageName: String

    @DrawableRes
    @Composable
    fun getCallIconRes(): Int

    @DrawableRes
    @Composable
    fun getMessageIconRes(): Int
    val badgeIconRes: Int?

    fun isEnabled(context: Context): Boolean

    @DrawableRes
    @Composable
    fun getPreferencesIconRes(): Int
    fun setEnabled(context: Context, enabled: Boolean)
    fun isInstalled(context: Context): Boolean
    fun canCall(context: Context?, phoneNumber: String?): Boolean
    fun canMessage(context: Context?, phoneNumber: String?): Boolean
    val isSupportedOnDevice: Boolean
    val isSettingsAvailable: Boolean
    val requiresPermissions: Boolean
    val isHiddenFromList: Boolean
    val isEnabledByDefault: Boolean

    /**
     * Shared fallbacks; implementations opt in by calling these inside
     * CallerInterfaceDefaults.run.
     */
    object CallerInterfaceDefaults {
        fun CallerInterface.isPackageInstalled(
            pm: PackageManager,
            packageName: String,
        ): Boolean {
            // Only NameNotFoundException means "not installed" and yields false; any other
            // exception propagates.
            return try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        @DrawableRes
        @Composable
        fun CallerInterface.defaultPreferencesIconRes(): Int {
            // With no dedicated preferences icon, the call icon is reused.
            return getCallIconRes()
        }

        @DrawableRes
        @Composable
        fun CallerInterface.defaultMessageIconRes(): Int {
            // With no dedicated message icon, the call icon is reused.
            return getCallIconRes()
        }

        fun CallerInterface.isEnabledFor(context: Context?, phoneNumber: String?): Boolean {
            return canCall(context, phoneNumber)
        }

        /**
         * Null means no badge is drawn.
         */
        fun CallerInterface.getDefaultIconRes(): Int? {
            return null
        }

        /**
         * An empty list returns true; checking stops at the first permission that is not granted.
         */
        fun CallerInterface.hasPermissions(
            context: Context,
            permissions: List<String>,
        ): Boolean {
            permissions.forEach {
                if (androidx.core.content.a_2.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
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
         * Returns this caller only when it is supported on the device, otherwise null.
         */
        fun CallerInterface.enabledCallerOrNull(): CallerInterface? {
            return if (isSupportedOnDevice) {
                this
            } else {
                null
            }
        }
    }
}
