/*
 * Shows a card with a vertical list of users to mention. setupAdapter must run first: it stores
 * the owner id and installs the adapter, and loadUsers returns without doing anything while no
 * adapter is set. loadUsers runs the search off the main thread, scoped to the stored owner id,
 * then submits the results to the list and optionally reports how many there were.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import app.viewbinding.ConstraintRecyclerBinding

import com.jalvolor.models.User2
import com.jalvolor.utils.UserSearchSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MentionUsersFullView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    /**
     * Passed to every search; setupAdapter overwrites it, and changing it later affects only the
     * next loadUsers call.
     */
    var ownerJalvolorId: Long? = null

    private val binding: ConstraintRecyclerBinding = ConstraintRecyclerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setupAdapter(
        authenticatedUserId: Long,
        ownerJalvolorId: Long?,
        listener: (User2) -> Unit
    ) {
        this.ownerJalvolorId = ownerJalvolorId
        binding.recyclerView.adapter =
            MentionUsersAdapter(UserDiffCallback(), authenticatedUserId, ownerJalvolorId, listener)
    }

    suspend fun loadUsers(
        usersUtil: UserSearchSource,
        searchQuery: String = "",
        resultSizeListener: ((size: Int) -> Unit)? = null
    ) {
        if (binding.recyclerView.adapter == null) {
            return
        }

        // The search runs on the IO dispatcher, and the code resumes in the caller's context
        // before submitList.
        val items = withContext(Dispatchers.IO) {
            return@withContext usersUtil.searchUsers(
                searchQuery,
                ownerJalvolorId
            )
        }
        (binding.recyclerView.adapter as MentionUsersAdapter).submitList(items)

        resultSizeListener?.invoke(items.size)
    }
}
