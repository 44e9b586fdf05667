/*
 * Hides the sheet, then reports the contact and the chosen caller to onOptionSelect.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface

internal class LaunchCallerDismissCoroutine(
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem,
    private val caller: CallerInterface
) {
    suspend operator fun invoke() {
        // hide suspends until it is done; a cancelled hide throws, so the selection is not
        // reported.
        modalSheetState.hide()
        onOptionSelect(contact, caller)
    }
}
