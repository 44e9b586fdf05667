/*
 * Emits navigation to the local entity with the given id through eventChannel from viewModelScope,
 * tagged with the "project details" entity type.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.navigation.NavigationEvent

internal fun ProjectDetailsViewModel.SendProjectViewed(localId: Long) {
    viewModelScope.launch {
        eventChannel.send(
            NavigationEvent.NavigateToLocalEntity(
                entityId = localId,
                entityType = "project details"
            )
        )
    }
}
