/*
 * Hides the reschedule sheet, waiting for its animation, and only afterwards sets the visibility
 * flag to false.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

class HideRescheduleAction(
    private val rescheduleState: SheetState,
    private val showReschedule: MutableState<Boolean>
) {
    suspend fun run() {
        rescheduleState.hide()
        showReschedule.value = false
    }
}
