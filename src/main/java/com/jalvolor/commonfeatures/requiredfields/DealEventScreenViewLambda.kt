/*
 * Handles a person-fields event. With no localId, it sends navigation to the organizations list
 * and then sets the skip-next-lookup flag.
 */
package com.jalvolor.commonfeatures.requiredfields

import app.navigation.NavigationEvent

suspend fun RequiredFieldsViewModel.dealEventScreenViewLambda(event: RequiredFieldAction) {
    (event as RequiredFieldAction.PersonFields).apply {
        if (event.localId == null) {
            navigationEvents.send(
                NavigationEvent.NavigateToOrganizations(
                    screenOrigin = "required fields screen"
                )
            )
            setSkipNextLookup(true)
        }
    }
}
