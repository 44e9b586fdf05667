/*
 * Dismisses the sheet only when the camera move reason equals 1 and loadingState is true. Any
 * other reason, or a false or null loadingState, is ignored.
 */
package com.jalvolor.nearby.presentation.view

import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ZoomDisruptionCollector(private val viewModel: NearbyViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        value.collectZoomChange(viewModel)
    }

    private suspend fun Int.collectZoomChange(viewModel: NearbyViewModel) {
        if (this == 1 && viewModel.loadingState.value == true) {
            viewModel.dismissSheet()
        }
    }
}
