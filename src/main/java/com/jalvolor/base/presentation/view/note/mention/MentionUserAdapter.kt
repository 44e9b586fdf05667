/*
 * Lists the users that can be mentioned and reports the tapped user through the callback. Each row
 * shows an avatar and a label. The adapter passes the authenticated id and the owner id into every
 * bind. A user matching the authenticated id is labelled as you, otherwise one matching the owner
 * id is labelled as owner, and any other user is shown by plain name.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.models.User
import app.util2.LayoutIds
import app.resources3.ResourceIds
import ui.util.inflateLayout
import app.viewbinding.ProfileRowBinding

internal class MentionUserAdapter(
    diffUtil: UserDiffCallback,
    private val authenticatedUserId: Long,
    private val ownerJalvolorId: Long?,
    private val selectUserListener: (user: User) -> Unit,
) : ListAdapter<User, MentionUserAdapter.UserViewHolder>(diffUtil) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): UserViewHolder = UserViewHolder(parent.inflateLayout(LayoutIds.profile_row))

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.bind(item, authenticatedUserId, ownerJalvolorId, selectUserListener)
    }

    class UserViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val binding = ProfileRowBinding.bind(itemView)

        fun bind(
            user: User,
            authenticatedUserId: Long,
            ownerJalvolorId: Long?,
            selectUserListener: (user: User) -> Unit,
        ) {
            with(binding) {
                avatar.setUser(user)
                val isAuthenticated = user.getData() == authenticatedUserId
                val isOwner = ownerJalvolorId == user.getData()
                // Both authenticated branches format the same string, so a user who is also the
                // owner is shown only as you. Only the last branch falls back to the unnamed label
                // when the name is null.
                val username =
                    when {
                        isAuthenticated && isOwner -> itemView.context.resources.getString(ResourceIds.you_name, user.getName())
                        isAuthenticated -> itemView.context.resources.getString(ResourceIds.you_name, user.getName())
                        isOwner -> itemView.context.resources.getString(ResourceIds._owner, user.getName())
                        else -> {
                            user.getName()
                                ?: itemView.context.resources.getString(ResourceIds.unnamed_user)
                        }
                    }
                nameText.setText(username)
                // The listener is set again on every bind, so a recycled row reports the user it
                // now shows and not one it was bound to earlier.
                itemView.setOnClickListener {
                    selectUserListener(user)
                }
            }
        }
    }
}
