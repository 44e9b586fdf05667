/*
 * Implements TimelineScreenProvider by drawing only one themed title line in place of a real
 * timeline.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator
import theme2.ComposeTheme

class TimelineForPreview : TimelineScreenProvider {
    @Composable
    override fun TimelineScreen(
        navigator: AppNavigator,
        lazyListStateTimeline: LazyListState,
    ) {
        // Both the navigator and the list state are ignored, so nothing here scrolls or navigates.
        Text(
            text = "Timeline fields for entity",
            color = ComposeTheme.colors.onSurface,
            style = ComposeTheme.typography.titleM,
        )
    }
}
