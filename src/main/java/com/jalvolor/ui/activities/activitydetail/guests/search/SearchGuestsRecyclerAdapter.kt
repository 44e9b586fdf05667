/*
 * Shows grouped search results as header and guest rows in one ListAdapter. The row type comes
 * from each item's itemType, and guest rows are bound with the adapter-wide searchConstraint,
 * which the fragment sets, and with the click listener passed in.
 */
package com.jalvolor.ui.activities.activitydetail.guests.search

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util2.inflateView
import com.jalvolor.JalvolorResourceIdsExtra
import app.grouping.GroupedItem
import app.grouping.HeaderItem as GuestHeaderItem
import app.grouping.GuestItem
import app.grouping.ItemType
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.activitydetail.guests.GuestsHeaderViewHolder

internal class SearchGuestsRecyclerAdapter(private val listener: (GuestItem) -> Unit) : ListAdapter<GroupedItem, RecyclerView.ViewHolder>(GuestDiffCallback()) {

    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    var searchConstraint: SearchConstraint = SearchConstraint.EMPTY

    override fun getItemViewType(position: Int): Int {
        return currentList[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is GuestsHeaderViewHolder) {
            holder.bind(headerItem = item as GuestHeaderItem)
        } else if (holder is SearchGuestViewHolder) {
            holder.bind(
                guestItem = item as GuestItem, searchConstraint = searchConstraint,
                listener
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than GUEST gets a header row.
        if (viewType == ItemType.GUEST.typeIntValue) {
            return SearchGuestViewHolder(viewGroup.inflateView(JalvolorResourceIdsExtra.searchGuestItemLayout))
        }
        return GuestsHeaderViewHolder(viewGroup.inflateView(JalvolorResourceIdsExtra.guestHeaderLayout))
    }

    internal class GuestDiffCallback : DiffUtil.ItemCallback<GroupedItem>() {

        /**
         * Because no old item ever matches a new one, each submitted list replaces and rebinds
         * every row, picking up the current searchConstraint.
         */
        override fun areItemsTheSame(oldItem: GroupedItem, newItem: GroupedItem) = false

        override fun areContentsTheSame(oldItem: GroupedItem, newItem: GroupedItem) = oldItem == newItem
    }
}
