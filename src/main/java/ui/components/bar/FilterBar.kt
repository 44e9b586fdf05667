/*
 * Shows the active filter values as one line of text on a surface-coloured strip, with an optional
 * bold label in front. Nothing is drawn when the filter list is empty.
 */
package ui.components.bar

import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
fun showFilterBar(
    filter: List<String>,
    showLabel: Boolean = true,
    separator: String = " + ",
) {
    // With an empty list no Row is emitted at all, so the bar takes up no space instead of showing
    // an empty padded strip.
    if (filter.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.surface)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val filterClause =
                buildAnnotatedString {
                    if (showLabel) {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            // The label is a localized string followed by a colon and a space.
                            // Only this prefix is bold, so the filter values keep the normal
                            // weight.
                            append("${stringResource(ResourceIds.filterLabel)}: ")
                        }
                    }

                    // The values are joined in list order. For example, ["a", "b"] with the
                    // default separator becomes "a + b".
                    append(filter.joinToString(separator))
                }

            // Because maxLines is 1, a long filter clause never grows the bar's height and is cut
            // off at the end of the line.
            Text(
                text = filterClause,
                modifier = Modifier,
                color = ComposeTheme.colors.textPrimary,
                maxLines = 1,
                style = ComposeTheme.typography.bodyM,
            )
        }
    }
}
