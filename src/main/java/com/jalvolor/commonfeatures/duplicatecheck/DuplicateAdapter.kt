/*
 * Binds each PersonDuplicate to the duplicate item layout, showing its name, its description and,
 * when enabled, a profile picture, and passes taps on to the listener. getView and getDropDownView
 * share createView. getItem, getCount and getItemId read the constructor list directly, not
 * ArrayAdapter's own storage.
 */
package com.jalvolor.commonfeatures.duplicatecheck

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvolor.base.presentation.view.profile.ProfilePicture
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.uikit.util.setVisible
import app.ui.picker.ItemSelectionListener
import app.util2.LayoutIds
import app.util2.ViewIds

class DuplicateAdapter(
    context: Context,
    private var duplicates: List<PersonDuplicate> = emptyList(),
    private val listener: ItemSelectionListener?,
    private val showProfilePictures: Boolean = false
) : ArrayAdapter<PersonDuplicate>(context, LayoutIds.duplicateItem, duplicates) {

    override fun getItem(position: Int) = duplicates[position]

    override fun getCount() = duplicates.size

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        createView(position, convertView, parent)

    /**
     * The row id is the jalvolorId, the same value handed to the listener on click.
     */
    override fun getItemId(position: Int) = duplicates[position].jalvolorId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, convertView, parent)

    private fun createView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given, otherwise inflates without attaching to parent;
        // both casts require the layout's root to be a ConstraintLayout.
        val view = (convertView as ConstraintLayout? ?: LayoutInflater.from(context).inflate(LayoutIds.duplicateItem, parent, false) as ConstraintLayout)
        val duplicate = duplicates[position]

        val itemTitle: TextView = view.findViewById(ViewIds.title)
        val itemSubtitle: TextView = view.findViewById(ViewIds.subtitle)

        if (showProfilePictures) {
            val profilePicture: ProfilePicture = view.findViewById(ViewIds.profilePicture)
            profilePicture.setNameAndIcon(duplicate.name, duplicate.imageUrl)
            profilePicture.setVisible()
        }

        itemTitle.text = duplicate.name
        // A null description becomes an empty string, so a recycled row does not keep the previous
        // row's text.
        itemSubtitle.text = duplicate.description ?: ""

        // The listener is nullable; with null, taps do nothing. The id is read from the list at
        // click time.
        view.setOnClickListener { listener?.onItemSelected(duplicates[position].jalvolorId) }

        return view
    }
}
