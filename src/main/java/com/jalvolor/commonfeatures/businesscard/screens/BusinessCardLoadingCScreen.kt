/*
 * Shows a full-screen loading state: a progress indicator centred above one line of the
 * collecting_data string, drawn on the theme background colour.
 */
package com.jalvolor.commonfeatures.businesscard.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.JalvolorProgressIndicator as jalvolorProgressIndicator
import androidx.compose.ui.res.stringResource
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Only delegates to BusinessCardLoadingView, so both functions render the same UI.
 */
@Composable
fun BusinessCardLoadingCScreen() = BusinessCardLoadingView()

@Composable
fun BusinessCardLoadingView() {
    // The Box fills the whole screen, so the background covers it fully and the Column below is
    // centred relative to the entire screen.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(ComposeTheme.colors.background)) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally) {
            jalvolorProgressIndicator()
            Spacer(Modifier.height(24.dp))
            // With maxLines = 1, text longer than the width is limited to one line rather than
            // wrapping below the indicator.
            Text(text = stringResource(ResourceIds.collecting_data),
                color = ComposeTheme.colors.onSurface, textAlign = TextAlign.Center,
                maxLines = 1,
                style = ComposeTheme.typography.body)
        }
    }
}
