/*
 * Turns emitted stage indices into view model state: while organization markers exist, each index
 * differing from markerCount replaces it and collapses the shared expanded index.
 */
package com.jalvolor.nearby.presentation.view

import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class StageIndexCollector(private val viewModel: NearbyViewModel) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onStageIndexChanged(value)
    }

    private suspend fun onStageIndexChanged(index: Int) {
        if (viewModel.organizationMarkers.value.isNotEmpty()) {
            val selectedMarker = viewModel.markerCount.value
            // A null markerCount counts as a change, so the first index after markers load is
            // stored; for example, null then 2 stores 2, and a second 2 does nothing.
            if (selectedMarker == null || index != selectedMarker) {
                viewModel.markerCount.value = index
                expandedIndex.value = null
            }
        }
    }
}
