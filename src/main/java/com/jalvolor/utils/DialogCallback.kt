package com.jalvolor.utils

import android.content.Context
import dialog.AppDialog

/**
 * Callback interface for handling AppDialog lifecycle.
 */
interface DialogCallback {
    /**
     * Called when a dialog is about to be shown on the active screen.
     */
    fun onDialogShown(context: Context, dialog: AppDialog)

    /**
     * Called to determine if a dialog should be dismissed.
     */
    fun shouldDismissDialog(context: Context, dialog: AppDialog): Boolean

    /**
     * Called when a dialog should be dismissed.
     */
    fun onDialogDismissed(dialog: AppDialog)

    /**
     * Called when a dialog is cancelled.
     */
    fun onDialogCancelled(context: Context, dialog: AppDialog)
}
