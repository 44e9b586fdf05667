/*
 * Renders the content of the filter drawer: a ModalDrawerSheet on the theme background colour that
 * holds PdActivityFilter for the given view model.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import theme2.ComposeTheme

class ModalDrawerContent(private val viewModel: ActivityListViewModel) {
    @Composable
    fun renderModalDrawerContent() {
        ModalDrawerSheet(
            modifier = Modifier.background(
                color = ComposeTheme.colors.background
            ),
            windowInsets = WindowInsets(0, 0, 0, 0),
            content = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    PdActivityFilter(viewModel)
                }
            }
        )
    }
}
