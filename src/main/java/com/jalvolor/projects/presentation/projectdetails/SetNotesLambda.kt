/*
 * Replaces the notes in the view model state with the given list and keeps every other field. The
 * update call recomputes the copy if the state changes at the same moment.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.models.Note
import kotlinx.coroutines.flow.update

internal class SetNotesLambda(
    private val viewModel: ProjectDetailsViewModel,
    private val notes: List<Note>,
) {
    suspend operator fun invoke() {
        viewModel.state.update {
            it.copy(notes = notes)
        }
    }
}
