package app.push

/**
 * Holder of push notification data
 */
data class JalvolorPushNotification(
    val notificationType: String?,
    val companyId: Long?,
    val objectId: Long?,
    val objectStringId: String?,
    val objectType: String?,
    val subObjectId: Long?,
    val subObjectType: String?,
    val source: String,
    val isMentionsNotification: Boolean = false,
    val commentRemoteId: String? = null,
    val noteRemoteId: Long? = null
)
