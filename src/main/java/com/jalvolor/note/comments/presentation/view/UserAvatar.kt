/*
 * Custom view that draws a comment author's avatar as a loaded picture, generated initials or a
 * generic icon, or as a placeholder background for hidden users. setUser is the entry point. It
 * first hides all three child views and clears the image background, so a reused view shows no
 * leftover state. It then dispatches on the user type. For a visible user, a non-empty picture URL
 * wins; otherwise the avatar size chooses initials for BIG and the icon for any other size.
 */
package com.jalvolor.note.comments.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvolor.utils.TextHelper
import databinding.UserAvatarBinding
import com.jalvolor.R
import com.jalvolor.uikit.util.setGone as hide
import com.jalvolor.uikit.util.setVisible as show
import ui.comment.AvatarSize
import ui.comment.HiddenUserUIModel as HiddenUserUiModel
import ui.comment.UserItem
import ui.comment.UserUIModel as UserUiModel

class UserAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: UserAvatarBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.user_avatar, this, true)
        binding = UserAvatarBinding.bind(this)
    }

    /**
     * Only the background changes; setUser has already hidden the text, icon and image.
     */
    private fun showPlaceholder() {
        binding.background.setBackgroundResource(R.drawable.avatar_placeholder)
    }

    private fun showInitials(userName: String) {
        val initials = TextHelper.getInitials(userName, context)
        binding.commentUserAvatarText.text = initials
        binding.background.setBackgroundResource(R.drawable.avatar_default)
    }

    private fun showUserAvatar(
        user: UserUiModel
    ) {
        // A non-empty URL is loaded with Glide, circle-cropped and cached on disk, and the early
        // return skips the initials and icon branches.
        user.pictureUrl?.takeUnless { it.isNullOrEmpty() }?.let { url ->
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .into(binding.commentUserAvatarImage)

            binding.commentUserAvatarImage.show()
            return
        }

        if (user.size == AvatarSize.BIG) {
            binding.commentUserAvatarText.show()
            showInitials(user.name)
        } else {
            binding.commentUserAvatarIcon.show()
            binding.background.setBackgroundResource(R.drawable.avatar_default)
        }
    }

    fun setUser(user: UserItem) {
        binding.commentUserAvatarText.hide()
        binding.commentUserAvatarIcon.hide()
        binding.commentUserAvatarImage.hide()
        // Resource id 0 removes any background left on the image view.
        binding.commentUserAvatarImage.setBackgroundResource(0)

        when (user) {
            is UserUiModel -> showUserAvatar(user)
            is HiddenUserUiModel -> showPlaceholder()
        }
    }
}
