/*
 * Builds a confirmation dialog whose two buttons each dismiss the dialog and then run the caller's
 * action. The positive action is wired to the secondary button and the negative action to the
 * primary button.
 */
package com.jalvolor.ui.activities.emailreader

import android.content.Context
import app.ui2.DialogBuilder
import app.resources3.ResourceIds

fun createConfirmDialog(
    context: Context,
    positiveAction: () -> Any,
    negativeAction: () -> Any
): DialogBuilder = DialogBuilder(context).apply {
    message(context.getString(ResourceIds.confirm_dialog_message))
        .withSecondaryButton(context.getString(ResourceIds.confirm_dialog_positive)) {
            onPositiveClick(positiveAction)
        }
        .withPrimaryButton(context.getString(ResourceIds.confirm_dialog_negative)) {
            onNegativeClick(negativeAction)
        }
}

/**
 * The dialog is dismissed before the action runs, so it is already closed when the action
 * executes.
 */
private fun DialogBuilder.onPositiveClick(function: () -> Any) {
    dismiss()
    function()
}

private fun DialogBuilder.onNegativeClick(function: () -> Any) {
    dismiss()
    function()
}
