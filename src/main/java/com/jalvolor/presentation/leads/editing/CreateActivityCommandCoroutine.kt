/*
 * Sends a navigation event from the lead editor: with no organization id it opens the organization
 * list, otherwise the details of that organization.
 */
package com.jalvolor.presentation.leads.editing

import app.navigation.NavigationEvent
import router.args.OrganizationDetailsArgs

suspend fun LeadEditViewModel.createActivityCommand(orgId: Long?) {
    if (orgId == null) {
        eventChannel.send(
            NavigationEvent.NavigateToOrganizations("lead edit")
        )
        return
    }
    val args = OrganizationDetailsArgs(
        organizationLocalId = orgId,
        openedFromContext = "lead edit"
    )
    eventChannel.send(NavigationEvent.NavigateToOrganizationDetail(args))
}
