/*
 * Moves the deal refresh onto the IO dispatcher, so both view model loads and both state writes
 * run off the caller's thread while the caller suspends until they complete.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.runtime.MutableState
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.search.LocationSearchResult

internal suspend fun launchRefreshDealState(
    marker: LocationSearchResult,
    currentDealValue: MutableState<String?>,
    viewModel: NearbyViewModel,
    currentDealStage: MutableState<Triple<Int, Int, Boolean>?>,
) {
    withContext(Dispatchers.IO) {
        refreshDealState(marker, currentDealValue, viewModel, currentDealStage)
    }
}
