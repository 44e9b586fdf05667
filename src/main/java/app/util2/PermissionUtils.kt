/*
 * Checks and requests Android runtime permissions for phone, contacts, location and audio, and
 * offers a dialog that sends the user to this app's system settings page. Each check compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED, and getGrantedPermissions turns the
 * results into short labels. Requests go through ActivityCompat with fixed request codes, so the
 * calling activity's result callback must match those codes.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalvolor.R
import app.ui2.DialogBuilder
import com.jalvolor.util.NotificationChannels
import com.jalvolor.util.PermissionChecker

object PermissionUtils : PermissionChecker {

    /**
     * Phone access counts as granted only when both READ_PHONE_STATE and CALL_PHONE are granted,
     * so having just one gives false.
     */
    override fun arePermissionsGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    override fun hasContactsPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    override fun shouldShowRationale(activity: Activity, permissions: Array<out String>): Boolean {
        // Only the first permission is consulted, and an empty array returns false without calling
        // ActivityCompat.
        return permissions.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
    }

    @JvmStatic
    fun getGrantedPermissions(context: Context): Array<String> {
        // Labels are added in a fixed order. For example, phone and contacts granted gives
        // ["phone", "contacts"], and nothing granted gives an empty array.
        val grantedPermissions = arrayListOf<String>()

        if (arePermissionsGranted(context)) {
            grantedPermissions.add("phone")
        }
        if (hasLocationPermission(context)) {
            grantedPermissions.add("location")
        }
        if (hasContactsPermission(context)) {
            grantedPermissions.add("contacts")
        }
        if (NotificationChannels.areNotificationsEnabled(context)) {
            grantedPermissions.add("notifications")
        }

        return grantedPermissions.toTypedArray()
    }

    @JvmStatic
    fun hasRecordAudioPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isGranted(grantResults: IntArray): Boolean {
        // Only the first entry of grantResults is read, and an empty array gives false.
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun requestContactsPermission(activity: Activity) {
        // Request code 1 marks the contacts request in the activity's permission result callback.
        ActivityCompat.requestPermissions(activity,
                arrayOf<String>(Manifest.permission.READ_CONTACTS),
                1)
    }

    /**
     * Request Phone permissions
     */
    @JvmStatic
    fun requestPhonePermissions(activity: Activity) {
        // Request code 2 marks the phone request, and both phone permissions are asked for in one
        // prompt.
        ActivityCompat.requestPermissions(activity,
                arrayOf<String>(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE),
                2)
    }

    @JvmStatic
    fun showSettingsDialog(context: Context, onCancel: () -> Any) {
        // The dialog is kept in a local value so that both button listeners can dismiss it.
        val dialog = DialogBuilder(context)
        // The dialog is not cancelable, so the user must pick one of the two buttons, and only the
        // Cancel button runs onCancel.
        dialog.cancelable(false)
                .title(context.getString(R.string.permission_please_enable_permission))
                .message(context.getString(R.string.permission_enable_permission))
                .withSecondaryButton(
                        context.getString(R.string.settings),
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                startNativeNeverAskAgainScreen(dialog, context)
                            }
                        }
                ).withPrimaryButton(
                        context.getString(R.string.cancel),
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                dismissAndRun(dialog, onCancel)
                            }
                        })
                .show()
    }

    /**
     * Start next screen with ability to grant permissions
     *
     * @param dialog DialogBuilder
     * @param context Context
     */
    private fun startNativeNeverAskAgainScreen(dialog: DialogBuilder, context: Context) {
        // Dismisses the dialog first so that it does not stay on screen behind the settings
        // screen.
        dialog.dismiss()

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package URI built from this app's package name opens the details screen for this app,
        // where its permissions can be changed.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    private fun dismissAndRun(dialog: DialogBuilder, func: () -> Any) {
        // Closes the dialog before the callback runs, so onCancel always runs after the dialog is
        // dismissed.
        dialog.dismiss()
        func()
    }

}
