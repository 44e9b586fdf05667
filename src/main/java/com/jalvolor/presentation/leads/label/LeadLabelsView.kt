/*
 * Shows a lead's labels in one horizontal row, with a "+N" counter for those that don't fit, or an
 * empty state when there are none. initView must run first: it installs the layout manager and
 * adapter that setLabels and the counter rely on. Each setLabels call submits the list, switches
 * between list and empty views, and recomputes the counter after the recycler's next layout pass.
 */
package com.jalvolor.presentation.leads.label

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import labeladapter.LabelAdapter
import databinding.LeadLabelsViewBinding
import app.lead2.LeadLabel

class LeadLabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LeadLabelsViewBinding = LeadLabelsViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Created once with the view and shared by initView and setLabels, so later lists replace the
     * content of the same adapter.
     */
    private val adapter: LabelAdapter = LabelAdapter(context)

    /**
     * Counts the items after the last visible one: with 7 items and the last visible at position
     * 3, the counter is 7 - 4 = 3 and shows "+3". With 0 items it is zero or less and stays
     * hidden. The cast fails if initView has not set a LinearLayoutManager.
     */
    private fun updateCounter(binding: LeadLabelsViewBinding, listItemCount: Int) {
        val layoutManager = binding.labelsRecycler.layoutManager as LinearLayoutManager
        val rightVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        val counter = listItemCount - (rightVisibleItemPosition + 1)

        if (counter > 0) {
            binding.counterText.visibility = View.VISIBLE
            binding.counterText.text = "+$counter"
        } else {
            binding.counterText.visibility = View.INVISIBLE
        }
    }

    /**
     * An empty adapter hides the row and counter and shows the empty title and view. Otherwise the
     * counter's visibility is left to updateCounter.
     */
    private fun updateVisibility(adapter: LabelAdapter) {
        binding.apply {
            if (adapter.itemCount <= 0) {
                labelsRecycler.visibility = INVISIBLE
                labelsContainer.visibility = INVISIBLE
                counterText.visibility = INVISIBLE
                emptyTitle.visibility = View.VISIBLE
                emptyView.visibility = View.VISIBLE
            } else {
                labelsRecycler.visibility = View.VISIBLE
                labelsContainer.visibility = View.VISIBLE
                emptyTitle.visibility = INVISIBLE
                emptyView.visibility = INVISIBLE
            }
        }
        setupLabelListCounter(adapter.itemCount)
    }

    private fun setupLabelListCounter(listItemCount: Int) {
        // Posted so the count runs after the recycler has laid out the new items; before that, the
        // last visible position would be stale.
        binding.labelsRecycler.post {
            updateCounter(binding, listItemCount)
        }
    }

    fun initView(clickListener: () -> Unit) {
        binding.labelsRecycler.layoutManager =
            object : LinearLayoutManager(context, HORIZONTAL, false) {
                // A horizontal row that never scrolls vertically, so only horizontal overflow
                // feeds the counter.
                override fun canScrollVertically() = false
            }

        binding.labelsRecycler.adapter = adapter

        updateVisibility(adapter)

        // Both the recycler and the root forward clicks, so a tap anywhere on the row runs the
        // same listener.
        binding.labelsRecycler.setOnClickListener {
            clickListener()
        }

        binding.root.setOnClickListener {
            clickListener()
        }
    }

    fun setLabels(labels: List<LeadLabel>) {
        adapter.submitList(labels)
        updateVisibility(adapter)
    }
}
