/*
 * Supplies floating action button composables styled from the app theme. AppFab passes every
 * argument straight through to Material3's FloatingActionButton, filling in a pill shape, the
 * theme's fabContainer color and a content color derived from that background. MultiButtonFab
 * reuses the same shape and color defaults on a plain Surface fixed at 48dp high. That Surface has
 * no click handler of its own, so any interaction comes from the content placed inside it.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.FloatingActionButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
internal fun AppFab(
    onClick: () -> Unit,
    modifier: Modifier = androidx.compose.ui.Modifier,
    interactionSource: MutableInteractionSource = remember {
        // Remembered so the same source survives recomposition; callers pass their own to observe
        // pressed or hovered state.
        MutableInteractionSource()
    },
    // Pill shape: every corner rounded at 50%
    shape: Shape = MaterialTheme.shapes.extraLarge.copy(CornerSize(percent = 50)),
    backgroundColor: Color = ComposeTheme.colors.fabContainer,
    contentColor: Color = contentColorFor(backgroundColor),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    content: @Composable () -> Unit
) = FloatingActionButton(
    onClick = onClick,
    modifier = modifier,
    shape = shape,
    containerColor = backgroundColor,
    contentColor = contentColor,
    elevation = elevation,
    interactionSource = interactionSource,
    content = content
)

@Composable
internal fun MultiButtonFab(
    modifier: Modifier = androidx.compose.ui.Modifier,
    shape: Shape = MaterialTheme.shapes.extraLarge.copy(CornerSize(percent = 50)),
    backgroundColor: Color = ComposeTheme.colors.fabContainer,
    contentColor: Color = contentColorFor(backgroundColor),
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, so a height set there constrains the 48dp height that
    // follows it.
    Surface(
        modifier = modifier.height(48.dp),
        shape = shape,
        color = backgroundColor,
        contentColor = contentColor,
        content = content
    )
}
