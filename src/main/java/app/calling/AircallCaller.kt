/*
 * Implements the CallerInterface contract for the Aircall app. A caller counts as enabled only
 * when its package is installed and a session preference flag is on, and a call is started by
 * sending a tel: view intent pinned to that package. The flag lives in SharedSessionPrefs, which
 * is resolved from the Kodein container, so the value setEnabled writes is what isEnabled and
 * canCall later read. Visibility, default icons and device support come from the extension helpers
 * in CallerInterfaceDefaults through run blocks. Messaging is not offered, because canMessage
 * returns false.
 */
package app.calling

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import app.calling.CallerInterface.CallerInterfaceDefaults
import app.calls.summary.CallProvider
import app.resources3.ResourceIds
import com.jalvolor.R
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import theme2.ComposeTheme

class AircallCaller(override val di: DI) : CallerInterface, DIAware {

    override val callerType = CallProvider.AIRCALL
    override val callerName = "Aircall"
    override val nameRes: Int
        get() = ResourceIds.aircall

    /**
     * Resolved lazily from the DI container on first access; it holds the only state that
     * setEnabled changes.
     */
    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    override fun isInstalled(context: Context) = isInstalledPackage(context.packageManager, packageName)

    override fun setEnabled(context: Context, enabled: Boolean) {
        sharedSessionPrefs.isAircallCallingEnabled = enabled
    }

    val iconRes = R.drawable.ic_illo_aircall_16
    override val packageName = "com.aircall"

    /**
     * The phone number is not inspected. A null context yields false; otherwise the result is
     * isEnabled, so either an uninstalled app or a cleared preference blocks calling.
     */
    override fun canCall(context: Context?, phoneNumber: String?) = context != null && isEnabled(context)

    override fun canMessage(context: Context?, phoneNumber: String?) = false

    override fun isEnabled(context: Context) = isInstalled(context) && sharedSessionPrefs.isAircallCallingEnabled

    override fun isHiddenFromList(): Boolean = CallerInterfaceDefaults.run { isPremium }

    override fun isEnabledByDefault(): Boolean = CallerInterfaceDefaults.run { isDefaultHidden }

    override fun isSettingsAvailable(): Boolean = CallerInterfaceDefaults.run { isHiddenInSettings }

    override val requiresPermissions: Boolean
        get() = false

    override fun isSupportedOnDevice(): Boolean = CallerInterfaceDefaults.run { isSupported }

    override val badgeIconRes: Int?
        get() = CallerInterfaceDefaults.run { getDefaultIconRes() }

    @Composable
    override fun getCallIconRes(): Int {
        return ComposeTheme.illustrations.aircallIcon
    }

    @Composable
    override fun getMessageIconRes(): Int {
        return CallerInterfaceDefaults.run {
            defaultMessageIconRes()
        }
    }

    @Composable
    override fun getPreferencesIconRes(): Int {
        return CallerInterfaceDefaults.run { defaultPreferencesIconRes() }
    }

    fun isInstalledPackage(manager: PackageManager, packageName: String): Boolean {
        return CallerInterfaceDefaults.run {
            isPackageInstalled(manager,packageName)
        }
    }

    override fun startMessage(context: Context, phoneNumber: String) {
    }

    /**
     * Does nothing when the package is missing. Pinning the intent to packageName keeps other
     * dialers from handling it, and NEW_TASK lets a non-Activity context start it. Any failure,
     * such as no activity accepting the intent, is logged and swallowed, so the caller gets no
     * signal that the call did not start.
     */
    override fun startCall(context: Context, phoneNumber: String) {
        if (isInstalled(context)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("tel:$phoneNumber")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setPackage(packageName)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("AircallCaller", "Error starting call", e)
            }
        }
    }

    fun asEnabledCaller() = CallerInterfaceDefaults.run { enabledCallerOrNull() }
}
