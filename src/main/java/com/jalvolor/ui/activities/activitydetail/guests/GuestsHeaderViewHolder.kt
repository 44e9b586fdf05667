/*
 * Binds a group header row in the guest list. It maps the HeaderItem's GuestStatus to a title
 * string resource and shows it in the row's single text view.
 */
package com.jalvolor.ui.activities.activitydetail.guests

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.grouping.HeaderItem
import app.activity5.GuestStatus
import app.ui.binding.SingleTextBinding2 as SingleTextBinding
import app.resources3.ResourceIds

class GuestsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = SingleTextBinding.bind(itemView)

    private fun getTitleRes(status: GuestStatus): Int {
        // Used as an expression over the enum, so every status needs a branch. A new GuestStatus
        // value stops compilation until it gets a title here.
        return when (status) {
            GuestStatus.SUGGESTED -> ResourceIds.guestsHeaderSuggested
            GuestStatus.RECENTS -> ResourceIds.guestsHeaderRecents
            GuestStatus.ADDED -> ResourceIds.guestsHeaderAdded
            GuestStatus.ACCEPTED -> ResourceIds.guestsHeaderAccepted
            GuestStatus.DECLINED -> ResourceIds.guestsHeaderDeclined
            GuestStatus.MAYBE -> ResourceIds.guestsHeaderMaybe
            GuestStatus.PENDING -> ResourceIds.guestsHeaderPending
        }
    }

    /**
     * setText receives a resource id, so the string is resolved from resources at bind time.
     */
    fun bind(headerItem: HeaderItem) {
        binding.textView.setText(getTitleRes(headerItem.status))
    }
}
