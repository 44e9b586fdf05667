/*
 * Two stateless Compose list rows share one shell: a full-width clickable Surface at least 64dp
 * tall, a padded Row with children centred vertically, and a weighted Column holding a one-line
 * title and an optional one-line subtitle. ProjectPlanRow takes a caller-supplied avatar slot, an
 * AnnotatedString subtitle and a trailing icon button with its own callback. ProjectTaskRow draws
 * a fixed leading task icon and takes a plain String subtitle. In both rows, isDone strikes
 * through the title and subtitle, and a null or empty subtitle is not drawn at all.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Row for a project phase: avatar on the left, title with an optional subtitle,
 * and a phase action button on the right.
 */
@Composable
fun ProjectPlanRow(
    title: String,
    subtitle: AnnotatedString?,
    isDone: Boolean,
    avatar: @Composable () -> Unit,
    onClick: () -> Unit,
    onPhaseClick: () -> Unit,
) {
    // The whole row, including any height added by the 64dp minimum, calls onClick when tapped.
    // The trailing IconButton is a separate click target wired to onPhaseClick.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .defaultMinSize(minHeight = 64.dp),
        color = ComposeTheme.colors.surface,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left avatar
            avatar()
            // With weight(1f), the text column takes all width left over after the avatar and the
            // button. A long title therefore ellipsizes instead of pushing the button out of the
            // row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            ) {
                // isNullOrEmpty treats null and a zero-length AnnotatedString the same way, so
                // both hide the subtitle line.
                val hasSubtitle = !subtitle.isNullOrEmpty()

                // This row always lays out both 4dp spacers, even with no subtitle. A title-only
                // plan row is therefore 8dp taller in its text block than a title-only task row.
                Spacer(modifier = Modifier.height(4.dp))

                // copy keeps the theme's bodyLStrong settings and replaces only the decoration, so
                // done and pending rows differ only by the strike-through.
                Text(
                    text = title,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyLStrong.copy(
                        textDecoration = if (isDone) {
                            TextDecoration.LineThrough
                        } else {
                            TextDecoration.None
                        }
                    ),
                )

                Spacer(modifier = Modifier.height(4.dp))

                if (hasSubtitle) {
                    // This branch runs only when subtitle is non-null and non-empty, so the empty
                    // AnnotatedString fallback only satisfies the non-null parameter type.
                    Text(
                        text = subtitle ?: AnnotatedString(""),
                        color = ComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyS.copy(
                            textDecoration = if (isDone) {
                                TextDecoration.LineThrough
                            } else {
                                TextDecoration.None
                            }
                        ),
                    )
                }
            }
            // The button draws a 24dp icon. Its contentDescription is what accessibility services
            // announce, since the icon carries no visible label.
            IconButton(onClick = { onPhaseClick() }) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    tint = ComposeTheme.colors.iconPrimary,
                    painter = painterResource(Icons.task),
                    contentDescription = "Project phase details"
                )
            }
        }
    }
}

/**
 * This variant uses the same surface, padding and text styling as ProjectPlanRow, but has a fixed
 * decorative icon and no trailing action.
 */
@Composable
fun ProjectTaskRow(
    title: String,
    subtitle: String?,
    isDone: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .defaultMinSize(minHeight = 64.dp),
        color = ComposeTheme.colors.surface,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Leading task icon
            Icon(
                painter = painterResource(Icons.task),
                contentDescription = null,
                tint = ComposeTheme.colors.iconPrimary,
            )
            // As in ProjectPlanRow, the weight keeps the text column inside the row so that long
            // text is ellipsized.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            ) {
                val hasSubtitle = !subtitle.isNullOrEmpty()

                Text(
                    text = title,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyLStrong.copy(
                        textDecoration = if (isDone) {
                            TextDecoration.LineThrough
                        } else {
                            TextDecoration.None
                        }
                    ),
                )

                // Unlike ProjectPlanRow, the 4dp gap is added only together with a subtitle. A
                // title-only row has no spacing beyond its 12dp vertical padding.
                if (hasSubtitle) {
                    Spacer(modifier = Modifier.height(4.dp))

                    // The fallback to "" is never used here, because hasSubtitle already excludes
                    // null.
                    Text(
                        text = subtitle ?: "",
                        color = ComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyS.copy(
                            textDecoration = if (isDone) {
                                TextDecoration.LineThrough
                            } else {
                                TextDecoration.None
                            }
                        ),
                    )
                }
            }
        }
    }
}
