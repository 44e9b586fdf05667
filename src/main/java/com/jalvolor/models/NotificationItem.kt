/*
 * Holds one notification with its type, creation time, read flag and optional payload.
 */
package com.jalvolor.models

data class NotificationItem(
    val id: Long?,
    val type: NotificationType,
    val createdAt: String?,
    val isRead: Boolean?,
    val data: NotificationItemDataModel?
)
