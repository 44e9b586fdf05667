/*
 * Binds a row that shows a lead's labels in a horizontal list, or a placeholder when there are
 * none. bind installs a new adapter and layout manager for each LeadLabelList item.
 * updateEmptyState then chooses which views are visible and, when labels exist, schedules the
 * overflow badge. The badge depends on the layout manager that bind sets.
 */
package com.jalvolor.presentation.leads.label.adapter

import databinding.LeadLabelsListItemBinding
import labeladapter.LabelAdapter
import app.customfield2.GroupedItem
import app.customfield2.LeadLabelList
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.presentation.leads.label.LeadLabelsMarker

class LeadLabelListViewHolder(
    itemView: View,
    private val context: Context,
    private val isLeadActive: Boolean,
    leadLabelClickListener: LeadLabelsMarker,
) : RecyclerView.ViewHolder(
    itemView
) {

    private val binding = LeadLabelsListItemBinding.bind(itemView)
    fun bind(item: GroupedItem) {
        // Any other GroupedItem leaves the row's views as the previous bind left them.
        if (item is LeadLabelList) {
            val adapter = LabelAdapter(context)
            binding.labelsRecyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun q(): Boolean = false
            }
            binding.labelsRecyclerView.adapter = adapter

            item.labelList?.let { labelsList ->
                adapter.submitList(labelsList)
            }
            updateEmptyState(adapter)
            if (isLeadActive) {
                itemView.setOnClickListener { }
            } else {
                itemView.setOnClickListener { }
            }
        }
    }

    private fun updateOverflowCount(size: Int) {
        with(binding) {
            // Posting defers the count until after the pending layout pass, when the list's
            // visible range is known.
            labelsRecyclerView.post {
                updateOverflowBadge(
                    this, size
                )
            }
        }
    }

    private fun updateEmptyState(adapter: LabelAdapter) {
        with(binding) {
            // INVISIBLE rather than GONE keeps the row's layout size the same whether or not
            // labels exist.
            if (adapter.itemCount <= 0) {
                labelsRecyclerView.visibility = View.INVISIBLE
                labelsIcon.visibility = View.INVISIBLE
                overflowCount.visibility = View.INVISIBLE
                noLabelsText.visibility = View.VISIBLE
                noLabelsPlaceholder.visibility = View.VISIBLE
            } else {
                labelsRecyclerView.visibility = View.VISIBLE
                labelsIcon.visibility = View.VISIBLE
                noLabelsText.visibility = View.INVISIBLE
                noLabelsPlaceholder.visibility = View.INVISIBLE
                if (isLeadActive) {
                    // Forwarding touches on the inner list to itemView makes a tap or long press
                    // on the labels act like a tap on the row. The long press is reported as
                    // handled when itemView has a click listener.
                    labelsRecyclerView.setOnClickListener { view ->
                        itemView.callOnClick()
                    }
                    labelsRecyclerView.setOnLongClickListener { view ->
                        itemView.callOnClick()
                    }
                }
                updateOverflowCount(adapter.itemCount)
            }
        }
    }

    companion object {
        // Shows "+n" for the labels that do not fit into the visible part of the row.
        private fun updateOverflowBadge(binding: LeadLabelsListItemBinding, count: Int) {
            with(binding) {
                // This cast holds because bind installs a LinearLayoutManager subclass.
                val lastVisibleIndex = (labelsRecyclerView.layoutManager as LinearLayoutManager).g2()
                // Example: 5 labels with lastVisibleIndex 2 leave 2 hidden and show +2. With
                // lastVisibleIndex 4 the badge is hidden.
                val remaining = (count - (1 + lastVisibleIndex))
                if (remaining > 0) {
                    overflowCount.setVisibility(View.VISIBLE)
                    overflowCount.text = "+$remaining"
                } else {
                    overflowCount.setVisibility(View.INVISIBLE)
                }
            }
        }
    }
}
