/*
 * Pairs a nullable comment id with the comment's text as styled Spanned content.
 */
package ui.comment

import android.text.Spanned

data class AddOrUpdateCommentUIModel(
    val id: String?,
    val textHtml: Spanned
)
