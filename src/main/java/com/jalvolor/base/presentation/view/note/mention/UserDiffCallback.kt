package com.jalvolor.base.presentation.view.note.mention

import androidx.recyclerview.widget.DiffUtil
import com.jalvolor.models.User

/**
 * Mention suggestions are the same row when their remote user id matches.
 */
class UserDiffCallback : DiffUtil.ItemCallback<User>() {
    override fun areItemsTheSame(oldItem: User, newItem: User): Boolean = oldItem.getData() == newItem.getData()

    override fun areContentsTheSame(oldItem: User, newItem: User): Boolean = oldItem == newItem
}
