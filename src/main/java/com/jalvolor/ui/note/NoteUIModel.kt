/*
 * Holds one-shot events carrying the formatted note content and the starting editor mode.
 */
package com.jalvolor.ui.note

import app.common.event.ConsumableEvent
import app.domain.NoteHtmlContent

data class NoteUIModel(
    val showNoteContent: ConsumableEvent<NoteHtmlContent>?,
    val processNoteEditorMode: ConsumableEvent<NoteMode>?,
)
