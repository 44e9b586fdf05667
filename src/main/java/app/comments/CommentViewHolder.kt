/*
 * Fills one comment row. The header joins the author, the added time and, for changed comments, an
 * edited label, using a middle-dot separator. The body shows selectable text with tappable links,
 * and a menu button opens an edit/delete popup that calls the callbacks directly. The row
 * background must be a TransitionDrawable, which two paths animate: bind fades it in for the
 * comment whose id equals commentId and reverses it two seconds later, and the popup fades it in
 * while open and back on dismiss.
 */
package app.comments

import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import app.view.ViewVisibilityUtils
import app.resources3.ResourceIds
import com.jalvolor.R
import databinding.CommentItemBinding
import ui.comment.CommentUIModel as CommentUiModel
import ui.comment.UserUIModel as UserUiModel

class CommentViewHolder(
    view: View,
    private val editCommentListener: (CommentUiModel) -> Unit,
    private val deleteCommentListener: (CommentUiModel) -> Unit,
    private val commentId: String?
) : RecyclerView.ViewHolder(view) {

    private val binding = CommentItemBinding.bind(view)
    private val separator = "·"

    private fun updateHighlight(comment: CommentUiModel) {
        // This cast throws if the row background is not a TransitionDrawable.
        val transition = itemView.background as TransitionDrawable
        // Every other comment gets resetTransition, so a recycled holder does not keep the
        // highlight of the comment it showed before.
        when (commentId) {
            comment.id -> startHighlight(transition)
            else -> transition.resetTransition()
        }
    }

    private fun startHighlight(transition: TransitionDrawable) {
        transition.startTransition(300)
        scheduleHighlightReverse(transition)
    }

    private fun scheduleHighlightReverse(transition: TransitionDrawable) {
        // This is posted on the main looper 2000 ms after the 300 ms fade starts, so the highlight
        // stays fully on for about 1.7 s before fading back.
        Handler(Looper.getMainLooper()).postDelayed({
            transition.reverseTransition(300)
        }, TimeUnit.SECONDS.toMillis(2L))
    }

    fun bind(comment: CommentUiModel) {
        // A user that is not a UserUiModel, including null, shows the unknown-user string.
        val author = when (comment.user) {
            is UserUiModel -> comment.user.name
            else -> itemView.resources.getString(ResourceIds.unknownUser)
        }

        // For example, author A and time T give "A · T". A changed comment then becomes "A · T · "
        // followed by the edited string.
        binding.header.text = "$author $separator ${comment.addedTime}"

        // If the comment wasn't an update we should not show the last updated text to the user
        if (comment.wasChanged) {
            val editText = itemView.resources.getString(ResourceIds.edited)
            binding.header.append(" $separator ")
            binding.header.append(editText)
        }

        // Selectable text with LinkMovementMethod lets the user copy the text and also tap links
        // inside it.
        binding.content.setTextIsSelectable(true)
        binding.content.movementMethod = LinkMovementMethod.getInstance()
        binding.content.text = comment.text
        binding.userView.setUser(comment.user)

        // The menu shows only for comments that can be edited or deleted. When isMenuEnabled is
        // false, it can be visible but disabled.
        ViewVisibilityUtils.setVisible(binding.commentItemMenu, comment.isPossibleToEditOrDelete)
        ViewVisibilityUtils.setEnabled(binding.commentItemMenu, comment.isMenuEnabled)

        // The listener is replaced on every bind, so it always acts on the comment currently bound
        // to this holder.
        binding.commentItemMenu.setOnClickListener { view ->
            showPopupMenu(
                view, itemView, comment,
                editCommentListener, deleteCommentListener
            )
        }
        updateHighlight(comment)
    }

    /**
     * A private method for showing menu for each comment in the list.
     */
    private fun showPopupMenu(
        view: View,
        itemView: View,
        comment: CommentUiModel,
        editCommentListener: (CommentUiModel) -> Unit,
        deleteCommentListener: (CommentUiModel) -> Unit
    ) {
        val popup = PopupMenu(view.context, view)
        popup.inflate(R.menu.comment_menu)
        popup.show()
        // This uses the same background drawable as the bind highlight, so opening the menu runs
        // the fade again and dismissing the menu reverses it.
        val highlightTransition = itemView.background as TransitionDrawable
        highlightTransition.startTransition(300)
        popup.setOnDismissListener {
            highlightTransition.reverseTransition(300)
        }
        // The listener returns true for every item, so the click counts as handled even for ids
        // other than edit and delete, which do nothing.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.edit_comment -> editCommentListener(comment)
                R.id.delete_comment -> deleteCommentListener(comment)
            }
            true
        }
    }
}
