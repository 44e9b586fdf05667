/*
 * A thin pass-through layer that hands the navigator, view-model and drawer state unchanged to
 * ActivityListScreenContent, overriding one composition local for that subtree.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.navigation.AppNavigator

/**
 * The content of `PdActivityListCScreen`: forces an LTR layout direction and supplies the
 * [ActivityListScreenContent].
 */
@Composable
internal fun ActivityListThemedContent(
    navigator: AppNavigator,
    viewModel: ActivityListViewModel,
    drawerState: DrawerState,
) {
    // Everything composed inside reads LocalLayoutDirection as Ltr, so BottomEnd resolves to
    // bottom-right even under a right-to-left locale.
    CompositionLocalProvider(
        value = LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        ActivityListScreenContent(
            navigator = navigator,
            viewModel = viewModel,
            drawerState = drawerState,
        )
    }
}
