/*
 * Removes a deal, found by its local id, from the current project's deal ids. It then reloads the
 * remaining deals into the view model state. The project in the state is changed in place before
 * being published.
 */
package com.jalvolor.projects.presentation.projectdetails

import kotlinx.coroutines.flow.update

internal class RemoveDealFromProjectLambda(
    private val dealLocalId: Long?,
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        val deal = dealLocalId?.let { viewModel.dealRepository.getByLocalId(it) }

        val projectToEdit = viewModel.state.value.currentProject

        val currentDealIds = projectToEdit.dealIds?.toMutableList() ?: mutableListOf()

        // This removes only the first matching id, so [3, 5, 7] minus 5 gives [3, 7]. An unknown
        // or null deal leaves the list as it was, yet the deals are still reloaded.
        deal?.id?.let { currentDealIds.remove(it) }

        projectToEdit.dealIds = currentDealIds

        val orgDeals = viewModel.dealRepository.fetchDeals(currentDealIds)

        viewModel.state.update {
            it.copy(
                currentProject = projectToEdit,
                deals = orgDeals,
            )
        }
    }
}
