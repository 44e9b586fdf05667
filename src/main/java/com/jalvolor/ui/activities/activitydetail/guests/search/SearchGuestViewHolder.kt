/*
 * Fills one search result row from a GuestItem and reports taps to the caller. Contacts show a
 * name avatar, the name in subtitleText and the email in nameText, with search matches
 * highlighted; other guests show a tinted placeholder icon, the email in subtitleText, no nameText
 * and no highlighting.
 */
package com.jalvolor.ui.activities.activitydetail.guests.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.theme.ColorRes
import app.theme.Icons
import app.ui.binding.PersonItemBinding
import app.grouping.GuestItem
import com.jalvolor.models.SearchConstraint
import com.jalvolor.util.TextHelper

/**
 * View holder for a single person
 */
internal class SearchGuestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = PersonItemBinding.bind(itemView)

    private fun highlightSearchMatches(
        searchableView: View,
        searchConstraint: SearchConstraint,
        searchRelatedEmail: String
    ) {
        // Nothing is highlighted for an EMPTY constraint; otherwise the subtitle is always
        // highlighted, and nameText, which holds the email here, is highlighted only when the
        // email is non-empty.
        if (searchConstraint != SearchConstraint.EMPTY) {
            val personSubtitle = binding.subtitleText
            TextHelper.highlightMatches(
                personSubtitle,
                personSubtitle.text.toString(),
                searchConstraint
            )
            if (searchRelatedEmail.isNotEmpty()) {
                val personEmail = binding.nameText
                TextHelper.highlightMatches(
                    personEmail,
                    personEmail.text.toString(),
                    searchConstraint
                )
            }
        }
    }

    fun bind(
        guestItem: GuestItem,
        searchConstraint: SearchConstraint,
        listener: (GuestItem) -> Unit
    ) {
        val profilePicture = binding.profilePicture
        if (guestItem.isContact) {
            // A missing name is passed to the avatar as an empty string.
            profilePicture.bindName(
                name = guestItem.name ?: "",
                pictureId = guestItem.pictureId,
            )
        } else {
            profilePicture.showDrawable(
                drawableResId = Icons.guestPlaceholder,
                tintColorId = ColorRes.iconColor
            )
        }
        if (guestItem.isContact) {
            binding.subtitleText.text = guestItem.name
            binding.nameText.text = guestItem.email
            // Set back to VISIBLE explicitly because a recycled holder may last have shown a
            // non-contact row, which hides nameText.
            binding.nameText.visibility = View.VISIBLE
            highlightSearchMatches(
                itemView,
                searchConstraint,
                searchRelatedEmail = guestItem.email
            )
        } else {
            binding.subtitleText.text = guestItem.email
            binding.nameText.visibility = View.GONE
        }
        // Replaced on each bind, so a recycled row reports its current item.
        itemView.setOnClickListener {
            listener(guestItem)
        }
    }
}
