package com.jalvolor.utils

import android.content.Context
import android.text.Spanned
import app.domain.NoteHtmlContent

/**
 * Converts note HTML to and from spanned and plain text. mergeNoteContent refreshes mention names
 * and data from the old spanned content into the new note string.
 */
interface NoteFormatter {
    /**
     * Returns [true] if the given [noteContent] has visible text.
     */
    fun hasText(noteContent: String): Boolean

    /**
     * Returns the plain text from a spanned text in the HTML format.
     */
    fun toPlainText(spanned: Spanned): String

    /**
     * Merges mentions data with new note content.
     *
     * The mentions in the note will have updated names and data.
     */
    fun mergeNoteContent(
        newNoteContent: String,
        spannedOldNoteContent: Spanned
    ): String

    /**
     * Formats the given [html] as spanned text in the HTML format.
     *
     * If [isSingleLine] is [true], then the formatter will try to keep the multiline html to a single line.
     * If [isComment] is [true], the text will have a formatting for comments.
     */
    fun formatToSpanned(
        context: Context,
        html: String,
        isSingleLine: Boolean = false,
        isComment: Boolean = false
    ): NoteHtmlContent
}
