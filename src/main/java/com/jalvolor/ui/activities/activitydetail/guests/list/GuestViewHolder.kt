/*
 * Fills one guest row: the display name falls back to a name derived from the email, the status
 * picks an icon or hides it, and the remove control appears only when editing is enabled and
 * reports its guest to the adapter's listener.
 */
package com.jalvolor.ui.activities.activitydetail.guests.list

import app.activity5.GuestStatus
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PersonItemBinding
import app.grouping.GuestItem
import app.text.getNameFromEmail
import app.util2.NotificationIcons

class GuestViewHolder(private val isEditingEnabled: Boolean, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: PersonItemBinding = PersonItemBinding.bind(itemView)

    fun bind(guestItem: GuestItem, listener: GuestsRecyclerAdapter.OnGuestClickListener) {
        // This name is used both for the avatar initials and for subtitleText, so both stay in
        // sync when guestItem.name is null.
        val name = guestItem.name ?: getNameFromEmail(guestItem.email)
        binding.profilePicture.bindName(
            name,
            guestItem.pictureId
        )
        // Status icon is hidden when the status is unknown
        when (guestItem.status) {
            GuestStatus.ACCEPTED -> NotificationIcons.acceptedIcon
            GuestStatus.DECLINED -> NotificationIcons.declinedIcon
            GuestStatus.MAYBE -> NotificationIcons.maybeIcon
            GuestStatus.PENDING -> NotificationIcons.pendingIcon
            else -> null
        }?.let {
            binding.iconImage.setImageResource(it)
            binding.iconImage.visibility = View.VISIBLE
        } ?: run {
            binding.iconImage.visibility = View.GONE
        }
        binding.subtitleText.setText(name)
        binding.nameText.setText(guestItem.email)
        // isEditingEnabled is fixed per holder by the adapter, so every row in one list shows or
        // hides this control the same way.
        binding.imageView.visibility = if (isEditingEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The click listener is set on every bind, even while the view is hidden, so a recycled
        // holder always reports the guest it was last bound to.
        binding.imageView.setOnClickListener {
            listener.onGuestClicked(guestItem)
        }
    }
}
