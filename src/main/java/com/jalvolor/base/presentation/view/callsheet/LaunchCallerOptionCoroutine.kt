/*
 * Suspending step for the caller option: waits on hide, then calls onOptionSelect with the contact
 * and the caller.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface

internal class LaunchCallerOptionCoroutine(
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem,
    private val caller: CallerInterface
) {
    suspend operator fun invoke() {
        modalSheetState.hide()
        // Reached only after hide returns normally.
        onOptionSelect(contact, caller)
    }
}
