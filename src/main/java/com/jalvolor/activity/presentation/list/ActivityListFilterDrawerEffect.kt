package com.jalvolor.activity.presentation.list

import androidx.compose.material3.DrawerState

/**
 * Animates the activity list filter drawer.
 */
internal suspend fun ActivityListFilterDrawerEffect(
    filterDrawer: DrawerState,
) {
    // Because this function suspends, it can only run from a coroutine or another suspend
    // function.
    filterDrawer.k()
}
