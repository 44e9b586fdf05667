/*
 * Two themed Compose pieces: a centred text strip that says the device is offline, and an
 * indeterminate progress bar. Each applies the caller's modifier first.
 */
package com.jalvolor.uikit.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * A strip that tells the user the device is offline.
 */
@Composable
fun OfflineBanner(modifier: Modifier = Modifier) {
    // The background comes before the padding in the chain, so the warning colour also fills the
    // 16dp and 8dp padding around the text.
    Text(
        text = stringResource(R.string.offline),
        modifier = modifier
            .background(ComposeTheme.colors.warningBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        style = ComposeTheme.typography.bodyS,
        color = ComposeTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
    )
}

/**
 * An indeterminate progress bar in the theme's primary colour.
 */
@Composable
fun LinearLoadingIndicator(modifier: Modifier = Modifier) {
    // No progress value is passed, so the bar runs indeterminately in the primary colour.
    LinearProgressIndicator(modifier = modifier, color = ComposeTheme.colors.primary)
}
