/*
 * Caller-choice handler that starts a coroutine in the given scope through
 * launchWithDefaultHandler; the coroutine hides the modal sheet and then reports the contact and
 * the chosen caller to onOptionSelect. It returns at once, so the click handler stays
 * non-suspending while the sheet hides.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope

internal class LaunchCallerDismissAction(
    private val scope: CoroutineScope,
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem
) : (CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) = launchOptionWithCallerDismiss(caller)

    private fun launchOptionWithCallerDismiss(caller: CallerInterface) {
        scope.launchWithDefaultHandler {
            LaunchCallerDismissCoroutine(
                modalSheetState = modalSheetState,
                onOptionSelect = onOptionSelect,
                contact = contact,
                caller = caller
            ).invoke()
        }
    }
}
