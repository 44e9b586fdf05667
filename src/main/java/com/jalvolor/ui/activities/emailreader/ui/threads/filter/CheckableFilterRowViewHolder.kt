/*
 * View holder for rows inflated from the plain filter-row layout; the label goes through the view
 * binding.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.view.View
import com.jalvolor.base.presentation.view.filter.CheckableFilterRow
import app.viewbinding.FilterRowBinding

class CheckableFilterRowViewHolder(itemView: View) : FilterRowViewHolder(itemView) {
    private val binding = FilterRowBinding.bind(itemView)

    override fun setChecked(isChecked: Boolean) {
        (itemView as? CheckableFilterRow)?.setChecked(isChecked)
    }

    override fun setLabel(text: String) {
        binding.labelText.text = text
    }
}
