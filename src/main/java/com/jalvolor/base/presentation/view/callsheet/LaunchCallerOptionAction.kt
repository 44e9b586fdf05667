/*
 * When a caller is picked, launches a coroutine in the supplied scope through
 * launchWithDefaultHandler that hides the modal sheet and then calls onOptionSelect with the
 * contact and that caller; the shown steps match LaunchCallerDismissAction.
 */
package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.material3.SheetState
import app.calling.CallerInterface
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope

internal class LaunchCallerOptionAction(
    private val scope: CoroutineScope,
    private val modalSheetState: SheetState,
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem
) : (CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) = launchOptionWithCaller(caller)

    private fun launchOptionWithCaller(caller: CallerInterface) {
        // The click returns at once; if the scope is cancelled first, the selection may never be
        // reported.
        scope.launchWithDefaultHandler {
            LaunchCallerOptionCoroutine(
                modalSheetState = modalSheetState,
                onOptionSelect = onOptionSelect,
                contact = contact,
                caller = caller
            ).invoke()
        }
    }
}
