/*
 * Shows one section's filter rows and tracks which of them are checked. Clicks only go to the
 * listener. The checked state changes only when updateSelection receives a new selection, and then
 * only the rows whose state flipped are redrawn.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.FilterRowListener
import app.util2.LayoutIds
import app.util2.inflateView

class EmailThreadFilterAdapter(
        private val filterRows: List<EmailFilterRow>,
        private val selectedItems: MutableList<EmailFilterRow> = mutableListOf(),
        private val listener: FilterRowListener
) : RecyclerView.Adapter<FilterRowViewHolder>() {

    /**
     * The section id also serves as the view type, so section 4 rows get the checkbox layout.
     */
    override fun getItemViewType(position: Int): Int {
        val filterRow = filterRows[position]

        return filterRow.sectionId
    }

    private fun indexOfFilter(filter: EmailFilterRow): Int? {
        val index = filterRows.indexOf(filter)
        if (index != -1) {
            return index
        }
        return null
    }

    override fun onBindViewHolder(holder: FilterRowViewHolder, position: Int) {
        val filterRow = filterRows[position]

        val isChecked = selectedItems.contains(filterRow)

        holder.bindRow(filterRow, listener, isChecked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterRowViewHolder =
        if (viewType == EmailFilterSections.checkboxSection) {
            BoundFilterRowViewHolder(parent.inflateView(LayoutIds.checkboxFilterRow))
        } else {
            CheckableFilterRowViewHolder(parent.inflateView(LayoutIds.filterRow))
        }

    override fun getItemCount() = filterRows.size

    fun updateSelection(newSelection: List<EmailFilterRow>) {
        // This is the symmetric difference. For example, an old selection of [HAS_DEAL] and a new
        // one of [HAS_OPEN_DEAL] give {HAS_DEAL, HAS_OPEN_DEAL}, and both rows are redrawn.
        val changed = (newSelection union selectedItems) subtract (newSelection intersect selectedItems)

        // Rows that belong to other sections map to null and are skipped below.
        val changedPositions = changed.map {
            indexOfFilter(it)
        }

        selectedItems.clear()
        selectedItems.addAll(newSelection)

        changedPositions.forEach {
            if (it != null) {
                notifyItemChanged(it.toInt())
            }
        }
    }
}
