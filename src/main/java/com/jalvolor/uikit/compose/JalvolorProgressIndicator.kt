/*
 * Wraps Material 3's indeterminate linear and circular progress indicators at fixed sizes, both
 * tinted with the theme's progressIndicator color, with the caller's modifier applied before the
 * built-in sizing.
 */
package com.jalvolor.uikit.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * Jalvolor linear themed progress indicator
 *
 * @param modifier [Modifier] for the indicator
 */
@Composable
fun JalvolorLinearProgressIndicator(
    modifier: Modifier = Modifier
) {
    // No progress value is passed, so the bar animates indefinitely; full width and a 2.dp height
    // are chained after the caller's modifier.
    LinearProgressIndicator(
        modifier = modifier
            .fillMaxWidth()
            .height(2.dp),
        color = ComposeTheme.colors.progressIndicator
    )
}

/**
 * Jalvolor circular themed progress indicator
 *
 * @param modifier [Modifier] for the indicator
 */
@Composable
fun JalvolorProgressIndicator(
    modifier: Modifier = Modifier
) {
    // progressSemantics() without arguments exposes the spinner as indeterminate to accessibility
    // services; size and stroke stay fixed.
    CircularProgressIndicator(
        modifier = modifier
            .progressSemantics()
            .size(24.dp),
        color = ComposeTheme.colors.progressIndicator,
        strokeWidth = 2.dp
    )
}
