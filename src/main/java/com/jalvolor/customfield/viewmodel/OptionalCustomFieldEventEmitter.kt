package com.jalvolor.customfield.viewmodel

import app.navigation.NavigationEvent

// The flag is not needed to open the required fields.
suspend fun EntityCustomFieldViewModel.OptionalCustomFieldEventEmitter(isEditMode: Boolean) {
    // Sends nothing when buildEntityDetails returns null.
    buildEntityDetails()?.let {
        commandChannel.send(
            NavigationEvent.NavigateToRequiredFields(it)
        )
    }
}
