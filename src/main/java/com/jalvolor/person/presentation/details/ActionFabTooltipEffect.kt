/*
 * Runs as a suspend effect. When the current UI state has showFabTooltip set, it shows the tooltip
 * and then sends DismissFollowUpAction. The flag is read once per call, so a later change to the
 * flag needs another run of the effect. If the flag is false, nothing happens.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.State
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailUIState

/**
 * Shows the action FAB tooltip when the state asks for it and reports once it is gone.
 */
@OptIn(ExperimentalMaterial3Api::class)
private class ActionFabTooltipEffect(
    private val tooltipState: TooltipState,
    private val onEvent: (PersonDetailAction) -> Unit,
    private val stateDelegate: State<PersonDetailUIState>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        if (stateDelegate.value.showFabTooltip) {
            // show() suspends, so DismissFollowUpAction is sent only after it returns. If the
            // coroutine is cancelled while show() is suspended, the event is not sent.
            tooltipState.show()
                .also {
                    onEvent.invoke(
                        PersonDetailAction.DismissFollowUpAction,
                    )
                }
        }
    }
}
