/*
 * Shows a card with a vertical list of users to mention. It works like the full view, with its own
 * binding and adapter. setupAdapter stores the owner id and installs the adapter, and loadUsers
 * does nothing until that has happened. loadUsers searches on the IO dispatcher, drops null
 * entries before submitting the list, and always calls the size listener.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import app.viewbinding.MentionUsersBinding

import com.jalvolor.models.User
import com.jalvolor.utils.UserSearchSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MentionUsersLimitedView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    /**
     * Passed to every search; setupAdapter overwrites it, and a later change applies only to the
     * next load.
     */
    var ownerJalvolorId: Long? = null

    private val binding: MentionUsersBinding = MentionUsersBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        binding.mentionUsersList.layoutManager = LinearLayoutManager(context)
    }

    fun setupAdapter(
        authenticatedUserId: Long,
        ownerJalvolorId: Long?,
        listener: (User) -> Unit
    ) {
        this.ownerJalvolorId = ownerJalvolorId
        binding.mentionUsersList.adapter =
            MentionUserAdapter(UserDiffCallback(), authenticatedUserId, ownerJalvolorId, listener)
    }

    suspend fun loadUsers(
        usersUtil: UserSearchSource,
        searchQuery: String = "",
        resultSizeListener: (size: Int) -> Unit
    ) {
        if (binding.mentionUsersList.adapter == null) {
            return
        }

        // The search runs on the IO dispatcher, and execution returns to the caller's context
        // before the list is updated.
        val items = withContext(Dispatchers.IO) {
            return@withContext usersUtil.searchUsers(
                searchQuery,
                ownerJalvolorId
            )
        }
        (binding.mentionUsersList.adapter as MentionUserAdapter).submitList(items.filterNotNull())

        resultSizeListener.invoke(items.size)
    }
}
