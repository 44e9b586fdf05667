/*
 * Sends one NavigationEvent.NavigateBack through eventChannel, launched in viewModelScope so the
 * suspending send never blocks the caller.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.navigation.NavigationEvent

internal fun ProjectDetailsViewModel.SendRefreshAction() {
    viewModelScope.launch {
        eventChannel.send(NavigationEvent.NavigateBack)
    }
}
