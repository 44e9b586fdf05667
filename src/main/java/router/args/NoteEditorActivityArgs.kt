/*
 * Holds the launch values for a note editor, with every field optional, and is passed only as a
 * Parcelable. The note text is private and can be changed after creation.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoteEditorActivityArgs(
    private var noteContent: String? = null,
    val activityLocalId: Long? = null,
    val activityRemoteId: Long? = null,
    var shortcut: String? = null,
    val openedFromContext: String? = null
) : ParcelableActivityArgs {

    // Missing note content is reported as an empty string.
    fun noteContentOrEmpty(): String = noteContent ?: ""

    /**
     * Replaces the text in place; passing null makes noteContentOrEmpty fall back to its empty
     * default.
     */
    fun updateNoteContent(noteContent: String?) {
        this.noteContent = noteContent
    }
}
