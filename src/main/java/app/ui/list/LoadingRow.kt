/*
 * Shows a centred 24dp progress spinner with a secondary-coloured loading caption under it. The
 * row fills the width on a background colour that defaults to the theme background, and the caller
 * can pass a modifier and a colour.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources3.R
import theme2.ComposeTheme

@Composable
fun LoadingRowItem(
    modifier: Modifier = Modifier,
    color: Color = ComposeTheme.colors.background,
) {
    // The caller's modifier is applied first, followed by background, full width and padding. The
    // 16dp/12dp padding therefore sits inside the coloured area.
    Column(
        modifier = modifier
            .background(color = color)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(24.dp),
            color = ComposeTheme.colors.progressIndicator,
        )
        // The 4dp top padding separates the caption from the spinner. Both are centred on their
        // own, so the column's start alignment does not affect them.
        Text(
            modifier = Modifier
                .padding(top = 4.dp)
                .align(Alignment.CenterHorizontally),
            text = stringResource(R.string.loading),
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textSecondary,
        )
    }
}
