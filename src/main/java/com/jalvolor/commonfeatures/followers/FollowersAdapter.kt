/*
 * Lists followers in a RecyclerView, showing each user's name and avatar on a person card. A tap
 * on the card's action button is reported to the listener as a removal. The owner replaces the
 * list through setItems and must then trigger the refresh itself.
 */
package com.jalvolor.commonfeatures.followers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.LayoutIds
import app.viewbinding.PersonCardBinding
import com.jalvolor.models.Follower

class FollowersAdapter(
    items: List<Follower>,
    private val listener: OnFollowerRemovedListener,
) : RecyclerView.Adapter<FollowersAdapter.FollowerViewHolder>() {

    /**
     * setItems replaces this list wholesale, and no change notifications are sent from here.
     */
    private var items: List<Follower> = items

    interface OnFollowerRemovedListener {
        fun onFollowerRemoved(localId: Long, jalvolorId: Long?, userJalvolorId: Long)
    }

    class FollowerViewHolder(layout: LinearLayout) :
        RecyclerView.ViewHolder(layout) {

        val binding: PersonCardBinding = PersonCardBinding.bind(itemView)
    }

    /**
     * Followers without a local id are ignored, and the follower's data field is passed as the
     * jalvolorId argument.
     */
    private val onItemClick = fun(follower: Follower, adapter: FollowersAdapter, @Suppress("UNUSED_PARAMETER") view: View) {
        follower.id?.let {
            adapter.listener.onFollowerRemoved(
                it,
                follower.data,
                follower.userJalvolorId,
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): FollowerViewHolder {

        // The row's root must be a LinearLayout for this cast to work. attachToRoot is false
        // because RecyclerView attaches the view itself.
        val personCardLayout = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.personRow, parent, false) as LinearLayout

        return FollowerViewHolder(personCardLayout)
    }

    override fun onBindViewHolder(holder: FollowerViewHolder, position: Int) {
        val follower = items[position]

        follower.user?.let {
            holder.binding.nameText.text = it.getName()
            holder.binding.avatar.resetTextSize()
            holder.binding.avatar.bindUser(it)
        }

        // The listener is set again on every bind, so a recycled holder reports the follower now
        // at its position.
        holder.binding.actionButton.setOnClickListener {
            onItemClick(follower, this@FollowersAdapter, it)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(followers: List<Follower>) {
        items = followers
    }
}
