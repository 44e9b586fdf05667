/*
 * Diffs notification lists for the paging adapter: equal ids mark the same notification, and a row
 * is rebound only when the two items are not equal.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.screen.list

import androidx.recyclerview.widget.DiffUtil
import notifications.NotificationListItem as NotificationItem

internal class NotificationDiffCallback : DiffUtil.ItemCallback<NotificationItem>() {
    override fun areItemsTheSame(
        oldItem: NotificationItem,
        newItem: NotificationItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: NotificationItem,
        newItem: NotificationItem
    ): Boolean {
        return oldItem == newItem
    }
}
