package com.jalvolor.commonfeatures.requiredfields

import app.navigation.NavigationEvent

/**
 * With no localId, a product-fields event sends navigation to the person list. A non-null localId
 * does nothing, and any other action type fails the cast.
 */
suspend fun RequiredFieldsViewModel.personEventScreenViewLambda(event: RequiredFieldAction) {
    (event as RequiredFieldAction.ProductFields).apply {
        if (event.localId == null) {
            navigationEvents.send(
                NavigationEvent.NavigateToPersonList(
                    screenOrigin = "required fields screen"
                )
            )
        }
    }
}
