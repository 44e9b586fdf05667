/*
 * Shows a paged list of comments. getItemViewType sorts each item into a real comment (1) or a
 * placeholder (2), onCreateViewHolder inflates the layout for that type, and onBindViewHolder
 * fills only the real comment holders. The edit and delete callbacks and the optional highlighted
 * comment id are passed unchanged to every CommentViewHolder. CommentDiffCallback decides which
 * rows changed between pages.
 */
package app.comments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.R
import ui.comment.CommentItem
import ui.comment.CommentUIModel as CommentUiModel

/**
 * A Recyclerview adapter for handling the comments.
 * It handles the Comment type item.
 */
class CommentAdapter(
    private val editCommentListener: (comment: CommentItem) -> Unit,
    private val deleteCommentListener: (comment: CommentItem) -> Unit,
    private val commentId: String? = null,
    diffUtil: CommentDiffCallback = CommentDiffCallback()
) : PagingDataAdapter<CommentItem, RecyclerView.ViewHolder>(diffUtil) {

    // View type 1 is a comment with real data, 2 and 3 are placeholders
    override fun getItemViewType(position: Int): Int {
        // A comment in editing state gets type 2, so it shows the placeholder layout while it is
        // being edited. A null slot that paging has not loaded yet falls to else and also gets
        // type 2.
        return when (val item = getItem(position)) {
            is CommentUiModel -> if (item.isEditingState) 2 else 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows have nothing to bind. A comment is bound only when its holder is a
        // CommentViewHolder.
        when (val item = getItem(position)) {
            is CommentUiModel -> if (holder is CommentViewHolder) {
                holder.bind(item)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The numbers here must match those returned by getItemViewType, because any other type
        // throws.
        return when (viewType) {
            1 -> {
                CommentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false),
                    editCommentListener,
                    deleteCommentListener,
                    commentId
                )
            }
            2
                , 3 ->
                PlaceholderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.comment_placeholder, parent, false)
                )
            else -> throw IllegalStateException("The item should be item with real data or placeholder")
        }
    }

    class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
