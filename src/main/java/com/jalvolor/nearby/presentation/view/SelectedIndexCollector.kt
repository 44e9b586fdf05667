/*
 * Turns each emitted selected index into a pager scroll and a camera pan. A null index, or one
 * outside organizationMarkers, does nothing because getOrNull returns null.
 */
package com.jalvolor.nearby.presentation.view

import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedIndexCollector(private val viewModel: NearbyViewModel) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        value.collectSelectedIndex(viewModel)
    }

    private suspend fun Int?.collectSelectedIndex(viewModel: NearbyViewModel) {
        this?.let {
            val marker = viewModel.organizationMarkers.value.getOrNull(it)
            if (marker != null) {
                scrollToPageAndAnimateToMarker(it, marker)
            }
        }
    }
}
