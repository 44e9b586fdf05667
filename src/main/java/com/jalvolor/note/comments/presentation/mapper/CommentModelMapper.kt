/*
 * Converts an edited comment from the UI into the domain model, keeping its id and turning its
 * HTML text into plain text with the note formatter.
 */
package com.jalvolor.note.comments.presentation.mapper

import com.jalvolor.models.AddOrUpdateComment
import com.jalvolor.utils.NoteFormatter
import ui.comment.AddOrUpdateCommentUIModel as AddOrUpdateCommentUiModel

class CommentModelMapper(
    private val noteFormatterUtils: NoteFormatter,
) {

    fun toCommentModel(uiModel: AddOrUpdateCommentUiModel): AddOrUpdateComment {
        val text = noteFormatterUtils.toPlainText(uiModel.textHtml)
        return AddOrUpdateComment(uiModel.id, text)
    }
}
