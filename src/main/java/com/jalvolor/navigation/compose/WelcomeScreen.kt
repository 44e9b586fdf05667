/*
 * Draws a single greeting text, titled with the theme's large title style.
 */
package com.jalvolor.navigation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalvolor.R
import theme2.ComposeTheme

/** The Welcome route's screen: the greeting alone, centred on the theme's background. */
@Composable
fun WelcomeScreen() {
    // The Box fills the screen and centres its only child, so the text sits in the middle in both
    // directions.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.welcome_title),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.titleL
        )
    }
}
