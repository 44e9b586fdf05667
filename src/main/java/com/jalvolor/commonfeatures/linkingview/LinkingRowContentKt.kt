/*
 * Draws one search result as a full-width tappable row: the item's own avatar, then a column with
 * the title, an optional subtitle and an optional note. Every text goes through getHighlighted
 * with the item's search term. The note is first turned from HTML into plain text, then cut by
 * extractSnippet around that term, then highlighted. A tap anywhere on the surface calls onClick;
 * the row keeps no state of its own.
 */
package com.jalvolor.commonfeatures.linkingview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.jalvolor.commonfeatures.search.SearchResultItem
import com.jalvolor.commonfeatures.search.extractSnippet
import com.jalvolor.commonfeatures.search.getHighlighted
import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun LinkingRowContent(
    data: SearchResultItem,
    onClick: () -> Unit
) {
    val searchTerm = data.searchTerm

    // If the item carries no background colour of its own, the theme's primary background is used.
    val background = data.backgroundColor ?: ComposeTheme.colors.backgroundPrimary

    // The row spans the full width and is at least 64dp tall, and the whole surface receives taps,
    // not just the text.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .defaultMinSize(minHeight = 64.dp),
        color = background
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is a composable slot supplied by the item itself, so each result type
            // decides how it is drawn.
            data.avatar()

            // weight(1f) gives this column only the width left after the avatar and the paddings,
            // so long text is cut with an ellipsis and does not push the row wider.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f)
            ) {
                Row {
                    // The phone icon shows only when the item has phone numbers, and its null
                    // content description leaves it out of accessibility services.
                    if (data.hasPhones) {
                        Icon(
                            painter = painterResource(Icons.phone),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 4.dp, end = 8.dp, bottom = 4.dp)
                                .align(Alignment.CenterVertically),
                            tint = ComposeTheme.colors.iconPrimary
                        )
                    }

                    // A null title is shown as an empty string, so the row keeps its title line
                    // even when the item has no title.
                    Text(
                        text = getHighlighted(data.title ?: "", searchTerm),
                        color = ComposeTheme.colors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.body
                    )
                }

                val subtitle = data.subtitle
                // Both null and empty subtitles are skipped, so no blank line is left in the
                // column.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        text = getHighlighted(subtitle, searchTerm),
                        color = ComposeTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodySmall
                    )
                }

                val note = data.note
                if (!note.isNullOrEmpty()) {
                    // Notes are stored as HTML; show plain text cut around the search term
                    val formattedText = extractSnippet(
                        HtmlCompat.fromHtml(note, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                        searchTerm,
                    )
                    // The note may use up to three lines, while the title and subtitle are each
                    // limited to one.
                    Text(
                        text = getHighlighted(formattedText, searchTerm),
                        color = ComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = ComposeTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
