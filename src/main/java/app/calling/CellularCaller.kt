/*
 * Starts calls and messages through the device's own phone and SMS apps. startCall picks a path
 * with isEnabled. If cellular calling is on and both permissions are granted, it fires ACTION_CALL
 * to call at once. Otherwise it fires ACTION_DIAL, which opens the dialer with the number filled
 * in. Either path returns false when it cannot start, and startCall then posts the not-callable
 * warning. The isCellularCallingEnabled flag in the injected SharedSessionPrefs is shared by
 * isEnabled, setEnabled and the call icon.
 */
package app.calling

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import app.calls.summary.CallProvider
import app.resources3.ResourceIds
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.canResolveIntent
import com.jalvolor.util.openSmsApp
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.theme.Icons
import snackbar.SnackBarManager

class CellularCaller(override val di: DI) : CallerInterface, DIAware {

    /**
     * Resolved lazily from di on first access, so the DI container must bind SharedSessionPrefs
     * before any preference-reading method runs.
     */
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    override val callerType: CallProvider = CallProvider.NATIVE_PHONE
    override val callerName: String = "Native Phone"

    override fun isHiddenFromList(): Boolean = true

    override fun supportsCallDetection(): Boolean = true

    override val nameRes: Int
        get() = ResourceIds.native_phone

    @Composable
    override fun getPreferencesIconRes(): Int = Icons.ic_phone

    @Composable
    override fun getCallIconRes(): Int =
        if (sharedSessionPrefs.isCellularCallingEnabled) Icons.ic_phone else Icons.ic_phone_outline

    @Composable
    override fun getMessageIconRes(): Int = Icons.ic_message

    /**
     * Direct calling needs the isCellularCallingEnabled preference plus both READ_PHONE_STATE and
     * CALL_PHONE granted. Otherwise startCall falls back to the dialer.
     */
    override fun isEnabled(context: Context): Boolean =
        sharedSessionPrefs.isCellularCallingEnabled && hasPermissions(
            context,
            listOf(
                READ_PHONE_STATE,
                CALL_PHONE,
            )
        )

    override fun isInstalled(context: Context): Boolean = true

    override fun isEnabledByDefault(): Boolean = true

    override fun setEnabled(context: Context, enabled: Boolean) {
        sharedSessionPrefs.isCellularCallingEnabled = enabled
    }

    /**
     * Returns true even for a null context or number; the real checks happen in placeCall and
     * dialNumber, which report failure through their return value.
     */
    override fun canCall(context: Context?, phoneNumber: String?): Boolean = true

    /**
     * The lint suppression relies on callers checking permissions first, as startCall does through
     * isEnabled.
     */
    @SuppressLint("MissingPermission")
    fun placeCall(context: Context?, phoneNumber: String?): Boolean {
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))

        // The checks short-circuit from left to right, so canResolveIntent only runs with a
        // non-null context and a non-empty number. A null number would build "tel:null" but is
        // rejected here.
        return if (context != null && !phoneNumber.isNullOrEmpty() && context.canResolveIntent(
                intent
            )
        ) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    fun dialNumber(context: Context?, phoneNumber: String?): Boolean {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        // NEW_TASK lets a non-activity context start the dialer. CLEAR_TASK clears any existing
        // task for that activity before the dialer opens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        return if (context != null && !phoneNumber.isNullOrEmpty() && context.canResolveIntent(
                intent
            )
        ) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    /**
     * Calls directly when enabled, otherwise opens the dialer; shows a warning if neither works.
     */
    override fun startCall(context: Context, phoneNumber: String) {
        // Checked on every call, so revoking a permission moves later calls onto the dialer path
        // without changing the preference.
        if (isEnabled(context)) {
            if (!placeCall(context, phoneNumber)) {
                SnackBarManager.setDelayedSnackBar(ResourceIds.warning_not_callable)
            }
        } else {
            if (!dialNumber(context, phoneNumber)) {
                SnackBarManager.setDelayedSnackBar(ResourceIds.warning_not_callable)
            }
        }
    }

    /**
     * Dial the given number, showing a warning if it can't be dialed.
     */
    fun dialOrWarn(context: Context, phoneNumber: String) {
        // Skips isEnabled and always uses the dialer, even when direct calling would be allowed.
        if (!dialNumber(context, phoneNumber)) {
            SnackBarManager.setDelayedSnackBar(ResourceIds.warning_not_callable)
        }
    }

    override fun startMessage(context: Context, phoneNumber: String) {
        if (!context.openSmsApp(phoneNumber)) {
            // Shows the warning at once with showSnackBar, while the call paths queue it with
            // setDelayedSnackBar.
            SnackBarManager.showSnackBar(ResourceIds.warning_not_callable)
        }
    }
}
