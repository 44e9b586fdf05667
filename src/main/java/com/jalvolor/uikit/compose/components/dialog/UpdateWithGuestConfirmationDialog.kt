package com.jalvolor.uikit.compose.components.dialog

import S.h_2
import androidx.compose.runtime.Composable
import dialogs.titledAlertDialog
import app.resources3.ResourceIds

@Composable
fun UpdateWithGuestConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Button one carries the confirm label and onConfirm, and button two the dismiss label and
    // onDismiss; keep each label paired with its action.
    titledAlertDialog(
        title = h_2.c(ResourceIds.updateWithGuestTitle),
        text = h_2.c(ResourceIds.updateWithGuestMessage),
        btnTwoName = h_2.c(ResourceIds.updateWithGuestDismiss),
        btnOneName = h_2.c(ResourceIds.updateWithGuestConfirm),
        btnOneAction = onConfirm,
        btnTwoAction = onDismiss,
    )
}
