/*
 * Renders one note row in a timeline list: an icon, a one-line title whose mentions get rounded
 * colored backgrounds, a date line, and an optional row of commenter avatars with a comment count.
 * RoundedBackgroundAnnotatedText lets the text lay out first, then uses the layout result to build
 * one path per mention and draws those paths behind the text on the next draw. getBoundingBoxes
 * turns a character range into one rectangle per visual line, and expand grows each rectangle
 * sideways and shrinks it vertically before it is rounded.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import com.jalvolor.models.User
import app.initials.userInitials
import app.theme.Icons
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import theme2.ComposeTheme

/**
 * Draws text with a filled rounded shape behind each mention range; the shapes depend on the
 * text's own layout, so they are rebuilt on every layout pass.
 */
@Composable
fun RoundedBackgroundAnnotatedText(
    text: AnnotatedString,
    mentionsSpan: List<MentionRender>,
    style: TextStyle,
    color: Color,
    overflow: TextOverflow,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    // Holds one path and its fill color per mention; writing it from onTextLayout makes the
    // drawBehind block run again with the new shapes.
    var paths by remember { mutableStateOf(emptyList<Pair<Path, Color>>()) }

    Text(
        text = text,
        modifier = modifier
            .drawBehind {
                // Rounded backgrounds behind the mentioned ranges
                paths.forEach { (path, pathColor) ->
                    drawPath(path = path, color = pathColor, style = Fill)
                }
            }
            .padding(end = 16.dp),
        color = color,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { layoutResult ->
            paths = mentionsSpan.map { mention ->
                val cornerRadius = CornerRadius(10f, 10f)
                // All line boxes of one mention go into a single path, so the mention is drawn in
                // one color with one drawPath call.
                val path = Path()
                // The end offset is passed as given; getBoundingBoxes treats the character at end
                // as a marker that closes the last line rather than as part of the shape.
                val boxes = layoutResult.getBoundingBoxes(mention.start, mention.end)
                for (index in boxes.indices) {
                    val box = boxes[index]
                    // Only the outer ends of a multi-line mention get rounded corners
                    val startRadius = if (index == 0) cornerRadius else CornerRadius.Zero
                    val endRadius = if (index == boxes.lastIndex) cornerRadius else CornerRadius.Zero
                    // expand(-2f, 7f) shrinks the box by 2 px at top and bottom and widens it by 7
                    // px on each side before the corners are rounded.
                    path.addRoundRect(
                        RoundRect(
                            rect = box.expand(-2f, 7f),
                            topLeft = startRadius,
                            topRight = endRadius,
                            bottomRight = endRadius,
                            bottomLeft = startRadius
                        )
                    )
                }
                // Mentions with no boxes still yield an empty path, which draws nothing.
                path to mention.color
            }
        },
        style = style
    )
}

/**
 * Lays out the note row; loadUsers is invoked only when there is at least one comment, so no users
 * are requested for rows without comments.
 */
@Composable
fun TimelineNoteItem(
    titleTest: AnnotatedString,
    startDate: String,
    endDate: String?,
    dueDate: String?,
    commentCount: Int,
    commentUsers: List<Long>,
    onClick: () -> Unit,
    onCommentClick: () -> Unit,
    modifier: Modifier = Modifier,
    mentions: List<MentionRender> = emptyList(),
    loadUsers: @Composable (List<Long>) -> State<List<User>>
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = ComposeTheme.colors.surface
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(Icons.noteListIcon),
                contentDescription = "",
                tint = ComposeTheme.colors.primary
            )

            // weight(1f) lets the text column take the row's remaining width after the icon, so
            // the one-line texts ellipsize instead of pushing the row wider.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f)
            ) {
                RoundedBackgroundAnnotatedText(
                    text = titleTest,
                    mentionsSpan = mentions,
                    style = ComposeTheme.typography.bodyM,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = buildAnnotatedString {
                        // The separator is added only before a date that is present: with
                        // startDate "A", no endDate and dueDate "C", the line reads "A",
                        // separator, "C".
                        append(startDate)
                        if (endDate != null) {
                            append(stringResource(R.string.list_addnote_matlbutton_sub_neq))
                            append(endDate)
                        }
                        if (dueDate != null) {
                            append(stringResource(R.string.list_addnote_matlbutton_sub_neq))
                            append(dueDate)
                        }
                    },
                    modifier = Modifier.padding(top = 4.dp),
                    color = ComposeTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyS
                )
                // With a count of zero the whole avatar and count row, and its click target, is
                // left out.
                if (commentCount > 0) {
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clickable(onClick = onCommentClick)
                    ) {
                        // Box stacks its children at the same origin, so the start padding below
                        // is what spreads the avatars out.
                        Box(modifier = Modifier.align(Alignment.CenterVertically)) {
                            val users by loadUsers(commentUsers)
                            val context = LocalContext.current
                            users.forEachIndexed { index, user ->
                                // At most four overlapping avatars
                                if (index < 4) {
                                    // Each avatar is shifted by half the component size times its
                                    // index, so every avatar overlaps the previous one by about
                                    // half its width; users beyond the fourth are skipped, not
                                    // drawn.
                                    Avatar(
                                        AvatarModel(
                                            user.getIconUrl(),
                                            userInitials(user, context),
                                            AvatarSize.Avatar16
                                        ),
                                        Modifier.padding(
                                            start = (AvatarSize.Avatar16.componentSize / 2 * index).dp,
                                            end = 8.dp
                                        )
                                    )
                                }
                            }
                        }
                        // The count is passed twice: once to pick the plural form and once as the
                        // format argument.
                        Text(
                            text = pluralStringResource(
                                R.plurals.activities_tab_timeline_note_times_comment,
                                commentCount,
                                commentCount
                            ),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = ComposeTheme.colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ComposeTheme.typography.bodyS
                        )
                    }
                }
            }
        }
    }
}

/**
 * Merges the per-character bounding boxes of the range [start]..[end] into one box per line.
 */
fun TextLayoutResult.getBoundingBoxes(start: Int, end: Int): List<Rect> {
    // Returns an empty list when start is greater than end.
    val boxes = mutableListOf<Rect>()
    if (start <= end) {
        var lineStart: Rect? = null
        var previous: Rect? = null
        // Characters are scanned in order; a new line is detected when a box's bottom differs from
        // the previous kept box, and the finished line is emitted from its first box to the
        // previous box's right edge.
        for (offset in start..end) {
            // Clamping lets end equal the text length, which maps to the last character's box.
            val box = getBoundingBox(offset.coerceAtMost(layoutInput.text.lastIndex))
            val isLast = offset == end
            // If nothing was kept before the final offset, for example start == end, the final box
            // alone becomes the result.
            if (isLast && lineStart == null) {
                previous = box
                lineStart = box
            }
            // Boxes with a right edge of 0 are ignored except at the final offset, so they never
            // start or extend a line.
            if (isLast || box.right != 0f) {
                if (lineStart != null) {
                    // Trace for start 0, end 3, with chars 0-1 on line one and char 2 on line two:
                    // offset 2 emits box 0 to 1 and starts a new line at 2, and offset 3 emits the
                    // box for char 2 only.
                    if (previous != null && (previous.bottom != box.bottom || isLast)) {
                        boxes.add(lineStart.copy(right = previous.right))
                        lineStart = box
                    }
                } else {
                    lineStart = box
                }
                previous = box
            }
        }
    }
    return boxes
}

/**
 * Negative deltas shrink the rect: box (0, 10, 100, 30) with expand(-2f, 7f) becomes (-7, 12, 107,
 * 28).
 */
fun Rect.expand(verticalDelta: Float, horizontalDelta: Float): Rect =
    Rect(
        left - horizontalDelta,
        top - verticalDelta,
        right + horizontalDelta,
        bottom + verticalDelta
    )
