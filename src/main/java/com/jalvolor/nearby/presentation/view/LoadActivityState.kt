/*
 * Suspends on the view model's activity lookup for the given remote id and stores the result in
 * the supplied Compose state for readers to observe.
 */
package com.jalvolor.nearby.presentation.view

import activity.PdActivity
import androidx.compose.runtime.MutableState
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel

internal suspend fun loadActivityState(
    viewModel: NearbyViewModel,
    activityState: MutableState<PdActivity?>,
    remoteActivityId: Long,
) {
    activityState.value = viewModel.loadActivity(remoteActivityId)
}
