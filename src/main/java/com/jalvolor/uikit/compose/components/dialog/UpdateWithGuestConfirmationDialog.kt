/*
 * Shows a titled alert dialog whose title, message and both button labels come from string
 * resources, passing the caller's confirm and dismiss callbacks through unchanged.
 */
package com.jalvolor.uikit.compose.components.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dialogs.titledAlertDialog
import app.resources3.ResourceIds

@Composable
fun UpdateWithGuestConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Each label is looked up with stringResource during composition, so it follows the current
    // locale and configuration.
    titledAlertDialog(
        title = stringResource(ResourceIds.updateWithGuestTitle),
        content = stringResource(ResourceIds.updateWithGuestMessage),
        dismissButtonText = stringResource(ResourceIds.updateWithGuestDismiss),
        confirmButtonText = stringResource(ResourceIds.updateWithGuestConfirm),
        confirmBlock = onConfirm,
        dismissBlock = onDismiss,
    )
}
