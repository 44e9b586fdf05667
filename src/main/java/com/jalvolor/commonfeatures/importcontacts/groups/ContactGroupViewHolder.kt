/*
 * Fills one row of the contact group list with a group's name, its contact count and its checked
 * state, and passes the group's id to a callback supplied by the caller when the row is tapped.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.filters.ImportContactGroup
import app.resources3.CustomFieldUiState
import databinding.ContactGroupItemBinding

internal class ContactGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = ContactGroupItemBinding.bind(itemView)

    fun bind(
        group: ImportContactGroup,
        onGroupClicked: (Long) -> Unit
    ) {
        binding.groupName.text = group.name
        // The count is passed twice: first to choose the plural form, then as the format argument,
        // so 1 gives the singular string and 5 the plural one.
        binding.contactCount.text = itemView.resources.getQuantityString(
            CustomFieldUiState.contactsCount,
            group.contactCount,
            group.contactCount
        )
        binding.checkBox.isChecked = group.selected
        // The listener is replaced on every bind because a recycled holder is rebound to other
        // groups, and the lambda captures the group of this bind.
        itemView.setOnClickListener { onItemClick(onGroupClicked, group, it) }
    }

    private fun onItemClick(
        onGroupClicked: (Long) -> Unit,
        group: ImportContactGroup,
        view: View
    ) {
        val id = group.id
        onGroupClicked.invoke(id)
    }
}
