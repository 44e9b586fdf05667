/*
 * Caps a modifier's maximum width at a fraction of the screen width read from the current
 * configuration.
 */
package com.jalvolor.uikit.util

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.sizeIn(screenWidthPart: Float = 1f): Modifier {
    val totalWidth = LocalConfiguration.current.screenWidthDp.dp
    // A 360dp screen with 0.5f gives a 180dp limit.
    val myWidth = totalWidth * screenWidthPart
    return sizeIn(maxWidth = myWidth)
}
