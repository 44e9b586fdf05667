/*
 * Collects connection states and mirrors them into the view model's uiState as the isOffline flag.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.base.business.offline.ConnectionState
import com.jalvolor.base.business.offline.OfflineState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class OfflineStateCollector(
    private val viewModel: SearchViewModel
) : FlowCollector<ConnectionState> {
    /**
     * Every emitted state is forwarded unchanged, so collection order decides the final flag.
     */
    override suspend fun emit(value: ConnectionState) {
        updateOfflineState(value)
    }

    suspend fun updateOfflineState(state: ConnectionState) {
        // MutableStateFlow.update retries the copy if another writer changed the state meanwhile;
        // only OfflineState gives true, any other ConnectionState gives false.
        viewModel.uiState.update { currentState ->
            currentState.copy(
                isOffline = state is OfflineState
            )
        }
    }
}
