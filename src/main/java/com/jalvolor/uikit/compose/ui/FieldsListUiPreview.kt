/*
 * Implements FieldsListScreen by drawing a single fixed title line in the theme's primary text
 * color and titleM style. The navigator and scroll state passed to show do not change what
 * appears.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator
import theme2.ComposeTheme

class FieldsListUiPreview : FieldsListScreen {

    @Composable
    override fun show(
        navigator: AppNavigator,
        lazyListState: LazyListState
    ) {
        Text(
            "Timeline fields for entity",
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.titleM,
        )
    }

}
