package com.jalvolor.projects.presentation.projectdetails

import kotlinx.coroutines.flow.update

internal class SetOwnerLambda(
    private val ownerId: Long?,
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        // Owner is looked up by Jalvolor id, while the other setters use local ids.
        val owner = ownerId?.let { viewModel.userRepository.getByJalvolorId(it) }

        val projectToEdit = viewModel.state.value.currentProject

        // The raw id is stored even when no user matches it.
        projectToEdit.ownerId = ownerId

        viewModel.state.update { it.copy(currentProject = projectToEdit, owner = owner) }
    }
}
