/*
 * Sets the project's organization from a local id and stores both the id and the loaded
 * organization in the view model state.
 */
package com.jalvolor.projects.presentation.projectdetails

import kotlinx.coroutines.flow.update

internal class SetOrganizationLambda(
    private val organizationLocalId: Long?,
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        val org = organizationLocalId?.let { viewModel.orgRepository.getByLocalId(it) }

        val projectToEdit = viewModel.state.value.currentProject

        // A null local id, or an id the repository cannot resolve, clears orgId to null and also
        // clears the state's org.
        projectToEdit.orgId = org?.id

        viewModel.state.update {
            it.copy(
                currentProject = projectToEdit,
                org = org,
            )
        }
    }
}
