/*
 * Base holder for filter rows. bindRow sets the checked state and the drawer label through the
 * subclass hooks, and passes a click on the row to the listener as a toggle of that row.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.FilterRowListener

abstract class FilterRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindRow(filterRow: EmailFilterRow, listener: FilterRowListener, isChecked: Boolean) {
        setChecked(isChecked)

        val res = itemView.context.resources

        setLabel(res.getString(filterRow.filterViewLabelResId))

        // The click listener is replaced on every bind, so a recycled view toggles the row it was
        // last bound to.
        itemView.setOnClickListener {
            onRowClicked(listener, filterRow, it)
        }
    }

    private fun onRowClicked(filterRowsClickListener: FilterRowListener, filterRow: EmailFilterRow, view: View) {
        filterRowsClickListener.toggleFilter(filterRow)
    }

    abstract fun setLabel(text: String)

    abstract fun setChecked(isChecked: Boolean)
}
