/*
 * Opens a note from project details once its local id is known, with the lookup and the navigation
 * send running in one viewModelScope coroutine.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.navigation.NavigationEvent

// Resolves the note's local id from its Jalvolor id and opens that note.
internal fun ProjectDetailsViewModel.SyncNoteJalvolorId(noteJalvolorId: Long?) {
    viewModelScope.launch {
        // A null id ends here without navigating.
        val jalvolorId = noteJalvolorId ?: return@launch
        val notes = noteRepository.getNoteByJalvolorId(jalvolorId)
        // firstOrNull collects the Flow only until an entry with a non-null id appears; if none
        // does, no navigation is sent.
        val localId = notes.firstOrNull { it?.id != null }?.id
        localId?.let {
            eventChannel.send(
                NavigationEvent.NavigateToNote(
                    noteLocalId = it,
                    openedFromContext = "project details",
                )
            )
        }
    }
}
