/*
 * Sends a navigation command that opens the label picker. The command is built from the view
 * model's entityType, its current labelIds and the edit-mode flag.
 */
package com.jalvolor.customfield.viewmodel

import app.navigation.NavigationEvent
import router.args.LabelPickerArgs

suspend fun EntityCustomFieldViewModel.CustomFieldToggleEmitter(isEditMode: Boolean) {
    commandChannel.send(
        NavigationEvent.NavigateToLabelPicker(
            LabelPickerArgs(
                entityType,
                labelIds,
                isEditMode
            )
        )
    )
}
