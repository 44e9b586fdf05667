/*
 * Runs the activity load on the IO dispatcher, so the view model lookup and the state write both
 * happen off the caller's thread while the caller suspends until they finish.
 */
package com.jalvolor.nearby.presentation.view

import activity.PdActivity
import androidx.compose.runtime.MutableState
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchLoadActivityState(
    viewModel: NearbyViewModel,
    activityState: MutableState<PdActivity?>,
    remoteActivityId: Long,
) {
    withContext(Dispatchers.IO) {
        loadActivityState(viewModel, activityState, remoteActivityId)
    }
}
