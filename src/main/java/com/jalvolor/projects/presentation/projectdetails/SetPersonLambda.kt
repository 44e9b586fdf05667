/*
 * Sets the project's person from a local id and stores the loaded person in the state. If the
 * project has no organization yet, it also takes the person's organization.
 */
package com.jalvolor.projects.presentation.projectdetails

import kotlinx.coroutines.flow.update

internal class SetPersonLambda(
    private val personLocalId: Long?,
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        val person = personLocalId?.let { viewModel.personRepository.getByLocalIdInTransaction(it) }

        val projectToEdit = viewModel.state.value.currentProject

        // A null or unresolved id clears personId.
        projectToEdit.personId = person?.id

        // If person has org set it also
        if (person?.organization != null && projectToEdit.orgId == null) {
            // This copies the organization only into an empty slot. A project that already has
            // orgId 4 keeps 4 even when the person belongs to organization 9.
            projectToEdit.orgId = person.organization?.id

            // The org is published in its own update before the project and person, so collectors
            // may briefly see the new org with the old person.
            viewModel.state.update {
                it.copy(org = person.organization)
            }
        }

        viewModel.state.update {
            it.copy(
                currentProject = projectToEdit,
                person = person,
            )
        }
    }
}
