/*
 * Shows paged mention and comment notifications in a RecyclerView, using a real row for loaded
 * items and a placeholder row where paging has not yet loaded the item. getItemViewType picks the
 * layout from whether getItem returns null, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the real rows. Each real row renders the HTML description, the
 * timestamp and a read-state background, and passes each click with its current position to the
 * listener given to the constructor.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.screen.list

import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.NotificationItemBinding
import layouts.NotificationLayouts
import notifications.NotificationListItem as NotificationItem
import app.theme.ColorRes
import app.theme.resolveColorAttr
import ui.util.inflateLayout
import com.jalvolor.uikit.util.setGone as hide
import com.jalvolor.uikit.util.setVisible as show

internal class MentionNotificationAdapter constructor(
    private val clickListener: (NotificationItem, Int) -> Unit,
    diffUtil: NotificationDiffCallback
) : PagingDataAdapter<NotificationItem, RecyclerView.ViewHolder>(
    diffCallback = diffUtil
) {

    /**
     * A null item means paging has not loaded that position yet, so it gets the placeholder layout
     * instead of an empty real row.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) != null) {
            VIEW_TYPE_ITEM
        } else {
            VIEW_TYPE_PLACEHOLDER
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder positions return null and their holders have no fields, so both are skipped
        // here.
        getItem(position)?.also { item ->
            if (holder is NotificationViewHolder) {
                holder.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val layout = parent.inflateLayout(NotificationLayouts.notificationItem)
                NotificationViewHolder(layout, clickListener)
            }
            VIEW_TYPE_PLACEHOLDER -> {
                val layout = parent.inflateLayout(NotificationLayouts.notificationPlaceholder)
                PlaceholderViewHolder(layout)
            }
            else -> error("The item should be item with real data or placeholder")
        }

    internal class NotificationViewHolder(
        itemView: View,
        private val clickListener: (NotificationItem, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val binding = NotificationItemBinding.bind(itemView)

        /**
         * Every field and the click listener are set again on each bind because holders are
         * recycled across items.
         */
        fun bind(uiModel: NotificationItem) = with(binding) {
            messageView.text = Html.fromHtml(uiModel.personDescription, Html.FROM_HTML_MODE_LEGACY)
            titleView.text = uiModel.timestamp
            container.setBackgroundColor(itemView.applyReadState(uiModel.isRead))

            itemView.setOnClickListener { handleClick(uiModel, it) }
        }

        private fun handleClick(uiModel: NotificationItem, it: View?) {
            // bindingAdapterPosition is read when the click happens rather than captured at bind, so the
            // index matches the current adapter data after rows have moved.
            val position = bindingAdapterPosition
            // NO_POSITION means the row was removed or is being rebound, so the click is dropped
            // instead of reporting a stale index.
            if (position == RecyclerView.NO_POSITION) return
            clickListener(uiModel, position)
        }

        // Toggles the unread dot and returns the background color for the read state
        private fun View.applyReadState(isRead: Boolean) =
            with(binding.dotView) {
                if (isRead) {
                    hide()
                    this@applyReadState.context.resolveColorAttr(ColorRes.readBackground)
                } else {
                    show()
                    this@applyReadState.context.resolveColorAttr(ColorRes.unreadBackground)
                }
            }
    }

    internal class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    private companion object {
        /**
         * The two constants must differ; onCreateViewHolder throws for any value other than these.
         */
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_PLACEHOLDER = 2
    }
}
