/*
 * Draws a padded, top-aligned column with a title in the theme's primary text colour and, only
 * when one is given, a one-line subtitle beneath it.
 */
package cells

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun CellTitle(title: String, subTitleText: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight makes the title take whatever height the column has left after the subtitle
        // is measured.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = theme2.ComposeTheme.colors.textPrimary,
            style = theme2.ComposeTheme.typography.titleM,
        )
        // An empty subtitle adds no second Text, so the title keeps all the height.
        if (subTitleText.isNotEmpty()) {
            // The subtitle is capped at 100 dp wide and cut to one line. It is pushed to the
            // column's end edge, which is the right in left-to-right layouts.
            Text(
                text = subTitleText,
                modifier = Modifier
                    .widthIn(0.dp, 100.dp)
                    .align(Alignment.End),
                color = theme2.ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                style = theme2.ComposeTheme.typography.bodyMStrong,
                maxLines = 1
            )
        }
    }
}
