/*
 * Draws a full-width spacer 100dp tall, filled with the theme's background colour, as placeholder
 * content inside a lazy list item.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * This has no parameters and reads only the theme colour, so every call draws the same block.
 */
@Composable
internal inline fun LazyItemScope.renderPlaceholder() {
    Spacer(
        modifier =
            Modifier
                .height(100.dp)
                .fillMaxWidth()
                .background(ComposeTheme.colors.background),
    )
}
