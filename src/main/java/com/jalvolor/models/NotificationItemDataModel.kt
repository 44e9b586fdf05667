/*
 * Optional notification payload with sender details and ids of the linked deal, lead, person,
 * organization, comment or note.
 */
package com.jalvolor.models

data class NotificationItemDataModel(
    val commentId: String?,
    val senderId: Long?,
    val senderName: String?,
    val dealId: Long?,
    val leadId: String?,
    val personId: Long?,
    val organizationId: Long?,
    val noteId: Long?,
    val canSeeSender: Boolean?
)
