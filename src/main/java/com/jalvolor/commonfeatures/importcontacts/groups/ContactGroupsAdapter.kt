/*
 * Feeds a RecyclerView with contact groups and keeps it in step with new lists by diffing them.
 * Callers push whole lists through submitItems. The adapter keeps its own copies, diffs them
 * against the incoming list by id and by content, then dispatches insert, remove, move and change
 * events. Every row is built from one layout and bound through ContactGroupViewHolder, which
 * forwards taps to onGroupClicked.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.filters.ImportContactGroup
import app.util2.LayoutIds

internal class ContactGroupsAdapter(
    private val onGroupClicked: (Long) -> Unit
) : RecyclerView.Adapter<ContactGroupViewHolder>() {

    private var items: List<ImportContactGroup> = emptyList()

    private fun inflateView(@LayoutRes layout: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(
            layout,
            parent,
            false
        )
    }

    private fun setItems(items: List<ImportContactGroup>) {
        // Copies are kept so that a later submit still compares against the old state when a
        // caller flips selected on the same objects in place and submits them again; without
        // copies both sides would be equal and no row would refresh.
        this.items = items.map { it.copy() }
    }

    override fun onBindViewHolder(holder: ContactGroupViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, onGroupClicked)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactGroupViewHolder {
        return ContactGroupViewHolder(inflateView(LayoutIds.contactGroupItem, parent))
    }

    /**
     * The method resets items to represent the new state and eventually updates UI to represent
     * it as well - removes, adds, moves, changes.
     *
     * @param newItems New items which represent the new state
     */
    fun submitItems(newItems: List<ImportContactGroup>) {
        // The diff runs while items still holds the old list, so the callbacks compare old against
        // new. Rows with the same id count as the same item, and unequal content marks them as
        // changed.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getNewListSize(): Int = newItems.size

            override fun getOldListSize(): Int = items.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return items[oldItemPosition] == newItems[newItemPosition]
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return items[oldItemPosition].id == newItems[newItemPosition].id
            }
        })
        // Items must be swapped before dispatching, because the dispatched notifications make
        // RecyclerView rebind rows from items at their new positions.
        setItems(newItems)
        result.dispatchUpdatesTo(this)
    }
}
