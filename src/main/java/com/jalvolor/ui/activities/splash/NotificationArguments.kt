package com.jalvolor.ui.activities.splash

/**
 * The object (and sub-object: a note or an activity) a push notification opens, with local ids.
 */
data class NotificationArguments(
    val objectType: String?,
    val objectId: Long,
    val subObjectType: String?,
    val subObjectId: Long,
    val commentId: String?,
    val referencedNoteId: Long?,
    val isNoteNotification: Boolean,
    val source: String?,
)
