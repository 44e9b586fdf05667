/*
 * One displayed comment: author, times, styled text and edit permission, with mutable flags for
 * the editing state and for the menu, which defaults to enabled.
 */
package ui.comment

import android.text.Spanned

data class CommentUIModel(
    val id: String,
    val user: UserItem, // UserUIModel or HiddenUserUIModel
    val addedTime: String,
    val updatedTime: String?,
    val wasChanged: Boolean,
    val text: Spanned,
    val isPossibleToEditOrDelete: Boolean,
    var isEditingState: Boolean,
    var isMenuEnabled: Boolean = true
) : CommentItem()
