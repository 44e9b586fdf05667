/*
 * No-argument handler for options chosen without a caller: it launches a coroutine in the given
 * scope, through launchWithDefaultHandler, that hides the modal sheet and then reports the contact
 * with a null caller.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope

internal class LaunchSelectOptionAction(
    private val scope: CoroutineScope,
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem
) : () -> Unit {
    override fun invoke() = launchSelectOption()

    private fun launchSelectOption() {
        // invoke returns before the sheet is hidden.
        scope.launchWithDefaultHandler {
            LaunchSelectOptionCoroutine(
                modalSheetState = modalSheetState,
                onOptionSelect = onOptionSelect,
                contact = contact
            ).invoke()
        }
    }
}
