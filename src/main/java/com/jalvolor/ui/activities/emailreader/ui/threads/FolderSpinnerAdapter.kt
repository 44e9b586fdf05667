/*
 * Supplies folder name rows to a Spinner, using the same icon-and-label layout for the closed view
 * and the dropdown.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.util2.LayoutIds
import app.viewbinding.IconLabelBinding
import app.theme.Icons

/**
 * Adapts string array with folder's names to be shown in Spinner.
 */
class FolderSpinnerAdapter(
    context: Context,
    textViewResourceId: Int,
    private val folderNames: Array<String>
) : ArrayAdapter<String>(context, textViewResourceId, folderNames) {

    /**
     * Inflates a new view on every call without reusing convertView. Icons depend only on
     * position, so the names array must list inbox, sent and archive first; position 3 and later
     * get a label without an icon.
     */
    private fun createView(position: Int, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.FOLDER_ITEM, parent, false)
        val binding = IconLabelBinding.bind(view)
        binding.labelText.text = folderNames[position]

        val iconResId = when (position) {
            0 -> Icons.INBOX
            1 -> Icons.SENT
            2 -> Icons.ARCHIVE
            else -> null
        }
        iconResId?.let { binding.iconImage.setImageResource(it) }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = createView(position, parent)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = createView(position, parent)
}
