/*
 * Hands calls and messages to an external app identified by its package name. Its state is a
 * single preference flag that setEnabled writes. isEnabled reads that flag and requires the
 * package to be installed. startCall and startMessage build an ACTION_VIEW deep link with the
 * number as a query parameter. They only check that the app is installed. If the app is missing,
 * nothing happens. If startActivity throws, the error is only logged, and the caller gets no
 * result.
 */
package app.calling

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import app.calls.summary.CallProvider
import app.resources3.ResourceIds
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import theme2.ComposeTheme

class JustCallCaller(override val di: DI) : CallerInterface, DIAware {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    override val callerType: CallProvider = CallProvider.JUSTCALL
    override val callerName: String = "JustCall"

    /**
     * The same package literal appears in isInstalled, so a change to the package must be made in
     * both places.
     */
    override val packageName: String
        get() = "com.saaslabs.justcall"

    override val nameRes: Int
        get() = ResourceIds.justcall

    @Composable
    override fun getCallIconRes(): Int = ComposeTheme.illustrations.justCall

    override fun isEnabledByDefault(): Boolean = false

    /**
     * Enabled only when the app is installed and the isJustCallCallingEnabled preference is set,
     * which setEnabled stores.
     */
    override fun isEnabled(context: Context): Boolean {
        return isInstalled(context) && sharedSessionPrefs.isJustCallCallingEnabled
    }

    override fun isInstalled(context: Context): Boolean {
        return isPackageInstalled(context.packageManager, "com.saaslabs.justcall")
    }

    override fun setEnabled(context: Context, enabled: Boolean) {
        sharedSessionPrefs.isJustCallCallingEnabled = enabled
    }

    /**
     * Ignores phoneNumber entirely; a null context gives false before isEnabled can query the
     * package manager.
     */
    override fun canCall(context: Context?, phoneNumber: String?): Boolean {
        return context != null && isEnabled(context)
    }

    override fun startCall(context: Context, phoneNumber: String) {
        // Only installation is checked here, not the preference, so a direct call still launches
        // the app when the user has disabled it.
        if (isInstalled(context)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("justcall://app/call?number=$phoneNumber")
                    // NEW_TASK is needed because the context passed in may not be an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("JustCallCaller", "Error starting call", e)
            }
        }
    }

    override fun startMessage(context: Context, phoneNumber: String) {
        if (isInstalled(context)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("justcall://app/sms?number=$phoneNumber")
                    // Same link shape as startCall with the sms path in place of call, and the
                    // same silent failure handling.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("JustCallCaller", "Error starting message", e)
            }
        }
    }
}
