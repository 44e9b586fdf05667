/*
 * With no localId, a lead-fields event triggers navigation to the organizations list. Any other
 * action type fails the cast.
 */
package com.jalvolor.commonfeatures.requiredfields

import app.navigation.NavigationEvent

suspend fun RequiredFieldsViewModel.organizationEventScreenViewLambda(event: RequiredFieldAction) {
    (event as RequiredFieldAction.LeadFields).apply {
        if (event.localId == null) {
            navigationEvents.send(
                NavigationEvent.NavigateToOrganizations("required fields screen")
            )
        }
    }
}
