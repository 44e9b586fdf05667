/*
 * Sends a command on commandChannel to open the participants screen, passing entityIdLocal as
 * personId and parentId as entityId.
 */
package com.jalvolor.customfield.viewmodel

import app.navigation.NavigationEvent

suspend fun EntityCustomFieldViewModel.CustomFieldEventEmitter(isEditMode: Boolean) {
    commandChannel.send(
        NavigationEvent.NavigateToParticipants(
            personId = entityIdLocal,
            entityId = parentId,
            isEditMode = isEditMode
        )
    )
}
