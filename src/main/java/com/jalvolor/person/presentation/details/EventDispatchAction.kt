/*
 * Sends BackClick through onEvent on every call, whatever the state. Because invoke takes no
 * arguments, an instance fits any plain no-argument callback slot.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction

/**
 * Dispatches the back click event.
 */
private class EventDispatchAction(
    private val onEvent: (PersonDetailAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent.dispatchEvent()
    }

    private fun ((PersonDetailAction) -> Unit).dispatchEvent() {
        this.invoke(PersonDetailAction.BackClick)
    }
}
