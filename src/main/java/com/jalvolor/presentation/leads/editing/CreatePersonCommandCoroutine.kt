/*
 * Sends a navigation event from the lead editor: with no person id it opens the person list,
 * otherwise the details of that person.
 */
package com.jalvolor.presentation.leads.editing

import app.navigation.NavigationEvent
import router.args.PersonDetailsArgs

suspend fun LeadEditViewModel.createPersonCommand(personId: Long?) {
    if (personId == null) {
        eventChannel.send(
            NavigationEvent.NavigateToPersonList("lead edit")
        )
        return
    }
    val args = PersonDetailsArgs(
        personLocalId = personId,
        openedFromContext = "lead edit"
    )
    eventChannel.send(NavigationEvent.NavigateToPersonDetail(args))
}
