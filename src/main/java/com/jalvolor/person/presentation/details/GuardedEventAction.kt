/*
 * Edit callback that reads the current person from the State at click time, not at construction.
 * It then either shows the edit-not-allowed snackbar or sends EditClicked through onEvent.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.runtime.State
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction
import app.models.organization.Person
import snackbar.SnackBarManager
import app.resources3.ResourceIds

/**
 * Dispatches the edit click, or shows a snackbar instead when the person can't be edited.
 */
private class GuardedEventAction(
    private val onEvent: (PersonDetailAction) -> Unit,
    private val personState: State<Person?>,
) : () -> Unit {
    override fun invoke() {
        val person = personState.getPerson()
        // A null person is not blocked: while no person is loaded, EditClicked is still sent. Only
        // a loaded person whose isEditable is false gets the snackbar instead of the event.
        if (person != null && !person.isEditable) {
            SnackBarManager.showSnackBar(ResourceIds.editNotAllowedMessage)
        } else {
            onEvent.sendEditClick(PersonDetailAction.EditClicked)
        }
    }

    private fun State<Person?>.getPerson(): Person? = this.value

    private fun ((PersonDetailAction) -> Unit).sendEditClick(action: PersonDetailAction) {
        this.invoke(action)
    }
}
