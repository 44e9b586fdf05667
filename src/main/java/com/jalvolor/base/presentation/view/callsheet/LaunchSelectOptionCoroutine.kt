/*
 * Hides the modal sheet, waiting for it to finish, and then reports the contact to onOptionSelect
 * with no caller.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface

internal class LaunchSelectOptionCoroutine(
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem
) {
    suspend operator fun invoke() {
        modalSheetState.hide()
        onOptionSelect(contact, null)
    }
}
