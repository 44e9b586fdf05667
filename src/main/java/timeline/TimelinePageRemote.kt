package timeline

import app.activity5.Activity2
import app.email.EmailMessage
import app.files.LinkedFile
import com.jalvolor.models.Note

/**
 * One page of an item's timeline as the server gave it, split by kind; moreItemsInCollection tells
 * whether more pages follow (null: the answer did not say).
 */
data class TimelinePageRemote(
    val activities: List<Activity2>,
    val notes: List<Note>,
    val files: List<LinkedFile>,
    val emails: List<EmailMessage>,
) {
    var moreItemsInCollection: Boolean? = null
}
