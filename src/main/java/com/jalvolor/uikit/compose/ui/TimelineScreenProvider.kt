/*
 * Declares a pluggable composable timeline screen, so a host can render whichever implementation
 * it is given with its navigator and list state.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator

interface TimelineScreenProvider {
    @Composable
    fun TimelineScreen(
        navigator: AppNavigator,
        lazyListStateTimeline: LazyListState,
    )
}
