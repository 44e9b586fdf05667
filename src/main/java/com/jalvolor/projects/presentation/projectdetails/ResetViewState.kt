/*
 * Clears shouldRefreshOnReturn in _state from a viewModelScope coroutine, leaving every other
 * state field as it was.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun ProjectDetailsViewModel.ResetViewState() {
    viewModelScope.launch {
        _state.update {
            it.copy(
                shouldRefreshOnReturn = false,
            )
        }
    }
}
