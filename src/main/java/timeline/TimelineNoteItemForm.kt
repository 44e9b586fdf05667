package timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import app.ui.list.MentionRender
import app.ui.list.TimelineNoteItem
import com.jalvolor.models.User

/**
 * A note of a timeline (the project's notes tab) under the name and parameters its callers give it:
 * the UI kit's [TimelineNoteItem]. Tapping the note or its comments opens the note; the row has no
 * delete action of its own, so [onDeleteNoteClicked] is only taken.
 */
@Composable
fun timelineNoteItem(
    noteContent: AnnotatedString,
    timestamp: String,
    endDate: String?,
    dueDate: String?,
    commentsCount: Int,
    replyUserIds: List<Long>,
    onOpenNoteClicked: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onDeleteNoteClicked: () -> Unit,
    mentions: List<MentionRender> = emptyList(),
    userLoader: @Composable (List<Long>) -> State<List<User>>,
) = TimelineNoteItem(
    titleTest = noteContent,
    startDate = timestamp,
    endDate = endDate,
    dueDate = dueDate,
    commentCount = commentsCount,
    commentUsers = replyUserIds,
    onClick = onOpenNoteClicked,
    onCommentClick = onOpenNoteClicked,
    mentions = mentions,
    loadUsers = userLoader,
)
