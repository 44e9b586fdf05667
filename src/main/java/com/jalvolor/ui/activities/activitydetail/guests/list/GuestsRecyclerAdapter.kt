/*
 * Backs the guest list with a mutable list of grouped items that mixes header and guest rows.
 * getItemViewType reads each item's itemType, onCreateViewHolder builds a guest holder for
 * ItemType.GUEST and a header holder otherwise, and onBindViewHolder casts each item to the class
 * matching its holder. submitList diffs the old list against the new one before swapping contents,
 * so RecyclerView receives per-item updates.
 */
package com.jalvolor.ui.activities.activitydetail.guests.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.JalvolorResourceIdsExtra
import com.jalvolor.ui.activities.activitydetail.guests.GuestsHeaderViewHolder
import app.grouping.GroupedItem
import app.grouping.GroupedItemDiffCallback
import app.grouping.HeaderItem as GuestHeaderItem
import app.grouping.GuestItem
import app.grouping.ItemType
import app.util2.inflateView

class GuestsRecyclerAdapter(private val isEditingEnabled: Boolean, private val listener: OnGuestClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Elements from submitList are copied in, so later changes to the caller's list are not seen.
     */
    private val guests: MutableList<GroupedItem> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = guests[position]
        when (holder) {
            is GuestsHeaderViewHolder -> {
                holder.bind(item as GuestHeaderItem)
            }
            is GuestViewHolder -> {
                holder.bind(item as GuestItem, listener)
            }
        }
    }

    /**
     * Every view type other than the guest value gets a header holder, whose bind casts the item
     * to HeaderItem, so itemType must agree with the item's class.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ItemType.GUEST.typeIntValue) {
            return GuestViewHolder(isEditingEnabled, viewGroup.inflateView(JalvolorResourceIdsExtra.guestItemLayout))
        }
        return GuestsHeaderViewHolder(viewGroup.inflateView(JalvolorResourceIdsExtra.guestHeaderLayout))
    }

    override fun getItemViewType(position: Int): Int {
        return guests[position].itemType
    }

    override fun getItemCount(): Int {
        return guests.size
    }

    fun submitList(contacts: List<GroupedItem>) {
        val diffCallback = GroupedItemDiffCallback(guests, contacts)
        // The diff is calculated synchronously while guests still holds the old items. This must
        // happen before clear(), because the callback was given this same list instance.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        guests.clear()
        guests.addAll(contacts)
        diffResult.dispatchUpdatesTo(this)
    }

    interface OnGuestClickListener {
        fun onGuestClicked(guestItem: GuestItem)
    }
}
