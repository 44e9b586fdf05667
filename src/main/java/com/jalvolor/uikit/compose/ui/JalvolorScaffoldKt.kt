/*
 * Wraps the Material 3 Scaffold so the screen background is always the theme's surface color,
 * while top bar, bottom bar, floating action button, its position, content color and content pass
 * straight through.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import theme2.ComposeTheme

@Composable
fun JalvolorScaffold(
    modifier: Modifier = Modifier,
    fabPosition: FabPosition = FabPosition.End,
    contentColor: Color = contentColorFor(ComposeTheme.colors.surface),
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // The container color is not a parameter, so callers cannot change the background; the default
    // contentColor is chosen to contrast with this same surface color.
    val containerColor: Color = ComposeTheme.colors.surface
    Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        floatingActionButton = floatingActionButton,
        floatingActionButtonPosition = fabPosition,
        containerColor = containerColor,
        contentColor = contentColor,
        content = content,
    )
}
