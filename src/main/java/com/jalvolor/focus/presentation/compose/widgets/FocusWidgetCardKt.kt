/*
 * Wraps any composable content in a full-width card with rounded corners, a shadow and the theme's
 * card background and content colors. The outer padding on start, end and bottom spaces stacked
 * cards apart, and the inner padding around the content can be set by the caller.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
public fun FocusWidgetCard(
  contentPadding: Dp = 8.dp,
  content: @Composable () -> Unit,
) {
  // Padding is applied before fillMaxWidth, so the card fills the width left after the 16dp side
  // margins.
  Surface(
    modifier =
      Modifier
        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
        .fillMaxWidth(),
    shape = RoundedCornerShape(8.dp),
    color =
      ComposeTheme
        .colors
        .cardBackground,
    contentColor = ComposeTheme.colors.cardContent,
    shadowElevation = 8.dp,
  ) {
    // This Box fills the card's width and holds the caller's padding, so the content is inset
    // while the card keeps its full size.
    Box(
      modifier =
        Modifier
          .fillMaxWidth()
          .padding(contentPadding),
    ) {
      content()
    }
  }
}
