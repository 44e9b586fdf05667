package com.jalvolor.models

/**
 * Only type is non-null; id, timestamps, read state and data may be missing.
 */
internal data class NotificationItemModel(
    val id: Long?,
    val type: NotificationType,
    val createdAt: String?,
    val isRead: Boolean?,
    val data: NotificationItemDataModel?
)
