package app.text2

import app.util2.ViewIds

/**
 * Top-level alias, so code in app.text2 uses the link tag id without ViewIds.
 */
val resId: Int = ViewIds.linkTag

/** Tag ids that the note editor's views keep their state under. */
object ResIdProvider {
    /** Tag key of NoteEditView's "viewable"/"changeable" state. */
    fun viewStateTagKey(): Int = com.jalvolor.R.id.viewStateTag
}
