/*
 * Shows the dialog explaining a denied call permission, with one button that opens this app's
 * system settings page and one that only closes it; onCancel runs from the dialog's dismiss
 * callback.
 */
package com.jalvolor.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.jalvolor.R
import app.ui2.DialogBuilder

object PermissionDialogs {
    fun showPermissionDeniedDialog(context: Context, onCancel: () -> Unit) {
        val dialog = DialogBuilder(context)
        dialog.title(context.getString(R.string.call_permission_title))
            .message(context.getString(R.string.call_permission_message))
            .withSecondaryButton(context.getString(R.string.call_permission_go_to_settings)) {
                openAppSettings(dialog, context, it)
            }
            .withPrimaryButton(context.getString(R.string.call_permission_ok)) { dismissDialog(dialog, it) }
            .onDismiss { onCancel.invoke() }
            .show()
    }

    /**
     * Dismisses first, then opens the application details screen addressed by a "package:" URI
     * built from this app's package name.
     */
    private fun openAppSettings(dialog: DialogBuilder, context: Context, it: View) {
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    private fun dismissDialog(dialog: DialogBuilder, it: View) {
        dialog.dismiss()
    }
}
