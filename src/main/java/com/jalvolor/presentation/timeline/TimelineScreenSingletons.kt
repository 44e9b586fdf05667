package com.jalvolor.presentation.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import model.TimelineFilter
import theme2.ComposeTheme

/**
 * Holds singleton instances of composable lambdas used by the timeline screen.
 */
internal object TimelineScreenSingletons {

    /**
     * Spacer item with a fixed height of 72dp.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(72.dp))
    }

    /**
     * Two item titles around an add item, with no-op click handlers.
     */
    val actionsLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.background(ComposeTheme.colors.background),
        ) {
            // Column stacks children top to bottom, so the group title sits above the add item and
            // the non-group title below it.
            TimelineItemTitle(
                groupTitle = true,
                filter = TimelineFilter.ALL,
                onClickTitle = {},
            )
            // haveActivities is fixed to true, and taps on the add item are dropped.
            TimelineItemAdd(
                haveActivities = true,
                onClickAdd = {},
            )
            TimelineItemTitle(
                groupTitle = false,
                filter = TimelineFilter.ALL,
                onClickTitle = {},
            )
        }
    }

    /**
     * Shows the placeholder with the modal bottom sheet flagged as visible; the first argument is
     * passed as null.
     */
    val placeholderLambda: @Composable () -> Unit = {
        TimelinePlaceholder(
            null,
            isModalBottomSheetVisible = true,
        )
    }

    /**
     * Filter sheet content with a no-op filter change handler.
     */
    val filterLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.background(ComposeTheme.colors.backgroundSecondary),
        ) {
            // isTestMode is fixed to false here.
            TimelineFilterBottomSheetContent(
                onFilterChange = {},
                isTestMode = false,
            )
        }
    }
}
