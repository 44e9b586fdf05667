/*
 * Replaces the organization in the view model's deal state with one fetched again by local ID,
 * keeping every other state field.
 */
package com.jalvolor.deal.presentation.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class RefreshDealStateSuspend(
    private val viewModel: DealEditViewModel2,
    private val orgLocalId: Long,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // update may rerun this lambda if the state changes concurrently, so the fetch can happen
        // more than once, and a null state stays null.
        viewModel.observeDealState().update { dealState ->
            dealState?.let { state ->
                state.copy(
                    organization = viewModel.organizationRepository.fetchOrganization(localId = orgLocalId),
                )
            }
        }
    }
}
