/*
 * Lays out the list screen as a Box: a full-size column stacks the toolbar above the activity
 * content, and the create button is placed over them. The navigator goes to all three children and
 * the view-model to the toolbar and content. Only the toolbar receives the drawer state.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.I0_2
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator

/**
 * The inner content of `PdActivityListCScreen`: the toolbar and the activity content in a column, with the create
 * button aligned to the bottom end and padded by the window insets.
 */
@Composable
internal fun ActivityListScreenContent(
    navigator: AppNavigator,
    viewModel: ActivityListViewModel,
    drawerState: DrawerState,
) {
    // A Box draws later children on top, so the button, declared after the column, overlaps the
    // list instead of taking space from it.
    Box(modifier = Modifier) {
        // The column fills the box, so the content area extends beneath the floating button.
        Column(modifier = Modifier.fillMaxSize()) {
            PdActivityToolbar(
                navigator = navigator,
                viewModel = viewModel,
                drawerState = drawerState,
            )
            PdActivityContent(navigator = navigator, viewModel = viewModel)
        }
        // Modifier order sets the spacing: the outer 16 dp padding wraps the window inset padding,
        // so the button sits 16 dp plus the selected inset away from the bottom-end corner.
        CreateNewFab(
            navigator = navigator,
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomEnd)
                .windowInsetsPadding(
                    I0_2.k(WindowInsets.Companion, currentComposer, 6).only(WindowInsetsSides.Companion.h()),
                ),
        )
    }
}
