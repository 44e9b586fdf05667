/*
 * Two CommentUiModel items are the same row when their ids match and unchanged when they are
 * equal; any other pair, such as placeholders, never matches.
 */
package app.comments

import androidx.recyclerview.widget.DiffUtil
import ui.comment.CommentItem
import ui.comment.CommentUIModel as CommentUiModel

class CommentDiffCallback : DiffUtil.ItemCallback<CommentItem>() {

    override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
        return if (oldItem is CommentUiModel && newItem is CommentUiModel) oldItem.id == newItem.id else false
    }

    override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
        return if (oldItem is CommentUiModel && newItem is CommentUiModel) oldItem == newItem else false
    }
}
