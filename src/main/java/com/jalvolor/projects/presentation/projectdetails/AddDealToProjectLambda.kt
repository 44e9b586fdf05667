/*
 * Adds a deal, found by its local id, to the current project's deal id list. It then reloads the
 * deals for that list and publishes both into the view model state. The project object held in the
 * state is changed in place and then set again through update.
 */
package com.jalvolor.projects.presentation.projectdetails

import kotlinx.coroutines.flow.update

internal class AddDealToProjectLambda(
    private val dealLocalId: Long?,
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        val deal = dealLocalId?.let { viewModel.dealRepository.getByLocalId(it) }

        val projectToEdit = viewModel.state.value.currentProject

        // A missing list starts empty, so the first deal added gives a one-item list.
        val currentDealIds = projectToEdit.dealIds?.toMutableList() ?: mutableListOf()

        // With ids [3, 5] and deal id 5 this returns at once, leaving the state untouched. A null
        // deal adds nothing but still falls through to the reload.
        if (currentDealIds.contains(deal?.id)) return

        deal?.id?.let { currentDealIds.add(it) }

        projectToEdit.dealIds = currentDealIds

        // Reloads every deal in the list, so with [3, 5] plus 7 it fetches deals 3, 5 and 7.
        val orgDeals = viewModel.dealRepository.fetchDeals(currentDealIds)

        viewModel.state.update {
            it.copy(
                currentProject = projectToEdit,
                deals = orgDeals,
            )
        }
    }
}
