/*
 * Holds shared composable lambdas: two draw nothing, and a private one builds a three-tab
 * CallSheetState and passes it to ProjectListEvent.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.resources3.ResourceIds
import tabrow.CallSheetState

internal object TabRowSingletons {
    val firstEmptyTabRow: @Composable () -> Unit = {}

    val secondEmptyTabRow: @Composable () -> Unit = {}

    /**
     * Tab zero starts selected, while index one is passed separately as preselected.
     */
    private val tabRowWithTabs: @Composable () -> Unit = {
        val tabs = listOf(
            ResourceIds.tab_title_overview,
            ResourceIds.tab_title_details,
            ResourceIds.tab_title_activities
        )
        val state = CallSheetState(
            tabs = tabs,
            initialSelectedIndex = 0,
            preSelectedIndices = listOf(1)
        )
        // Tab callbacks do nothing here
        ProjectListEvent(
            callSheetState = state,
            onTabSelected = remember { { _: Int -> } },
            onTabReselected = remember { { _: Int -> } }
        )
    }
}
