package timeline

import activity.PdActivity
import app.email.EmailMessage
import app.files.LinkedFile
import com.jalvolor.models.Note
import com.jalvolor.models.User

/**
 * One entry of an entity's timeline (deal, person, organization, lead), as the session database
 * pages it: an activity, a note, a file or an email, at its time (seconds).
 */
abstract class TimelineItem {
    abstract val timestamp: Long

    /** The id and title that key the entry's row in the timeline's list; without an id the row keys by toString(). */
    open val typeId: Long? get() = null
    open val title: String get() = ""
}

data class ActivityTimelineItem(
    override val timestamp: Long,
    val activity: PdActivity,
) : TimelineItem()

/**
 * mentionedUsers: the users of the note's list that the session database knows.
 */
data class NoteTimelineItem(
    override val timestamp: Long,
    val note: Note,
    val mentionedUsers: List<User>,
) : TimelineItem()

data class FileTimelineItem(
    override val timestamp: Long,
    val file: LinkedFile,
) : TimelineItem()

data class EmailTimelineItem(
    override val timestamp: Long,
    val email: EmailMessage,
) : TimelineItem()

/**
 * A row whose kind the timeline does not know, or the divider between two entries; it keeps its
 * place in the list. Not a data class: each one is its own row, so the list's keys stay unique.
 */
class EmptyTimelineItem(
    override val timestamp: Long = 0,
) : TimelineItem()
