/*
 * Fills two Compose states for a marker with a single Deal: its stage bounds with an
 * overdue-or-lost flag, and its address text; other markers leave both untouched.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.runtime.MutableState
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import app.activity.duedate.isPastDue
import app.search.LocationSearchResult

internal suspend fun refreshDealState(
    marker: LocationSearchResult,
    currentDealValue: MutableState<String?>,
    viewModel: NearbyViewModel,
    currentDealStage: MutableState<Triple<Int, Int, Boolean>?>,
) {
    if (marker.hasMultipleItems()) {
        return
    }

    (marker.items.getOrNull(0) as? Deal)?.let { deal ->
        deal.stage?.let { stageId ->
            viewModel.loadStageBounds(stageId)?.let { rotationTargetY ->
                currentDealStage.value = Triple(
                    rotationTargetY.first,
                    rotationTargetY.second,
                    deal.isPastDue() || deal.status == DealStatus.LOST,
                )
            }
        }

        // Runs even when the deal has no stage or no bounds were found, so the address still
        // updates while the stage state keeps its earlier value.
        currentDealValue.value = viewModel.loadDealAddress(deal)
    }
}
