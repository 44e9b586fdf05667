/*
 * Turns the notifications list answer into app notifications, one for one; an absent list gives an
 * empty result.
 */
package com.jalvolor.retrofit.mapper

import app.api.model.NotificationsListResponse
import com.jalvolor.models.NotificationItem
import com.jalvolor.models.NotificationItemDataModel
import com.jalvolor.models.NotificationType

/**
 * Maps the sales assistant's notifications to the app's model; a type the app does not know is
 * UNKNOWN.
 */
class NotificationMapper {

    /**
     * The type text is compared with the enum names ignoring case, so a lower-case name finds its
     * upper-case entry, and a null type never matches.
     */
    fun toNotifications(response: NotificationsListResponse): List<NotificationItem> =
        response.notifications.orEmpty().map { item ->
            NotificationItem(
                id = item.id,
                type = NotificationType.entries.firstOrNull { it.name.equals(item.type, ignoreCase = true) }
                    ?: NotificationType.UNKNOWN,
                createdAt = item.createdAt,
                isRead = item.isRead,
                data = item.data?.let {
                    // The nine values go in by position, so their order must follow
                    // NotificationItemDataModel's parameters.
                    NotificationItemDataModel(
                        it.commentId, it.senderId, it.senderName, it.dealId, it.leadId, it.personId,
                        it.organizationId, it.noteId, it.canSeeSender,
                    )
                },
            )
        }
}
