package app.activity4

import java.util.Date

/**
 * Stored state of one email thread.
 */
data class EmailThreadRoom(
    val remoteId: Long? = null,
    val subject: String? = null,
    val snippet: String? = null,
    var dealId: Long? = null,
    var leadId: String? = null,
    var archivedFlag: Int? = null,
    val dealStatus: String? = null,
    var readFlag: Int? = null,
    val lastMessageTimestamp: Date? = null,
    val hasRealAttachments: Int? = null,
    val messageCount: Int? = null,
    var folders: List<String>? = null,
    val sharedFlag: Int? = null,
    val lastSeen: Date? = null,
    val firstMessageToMe: Int? = null,
    val isDeleted: Boolean = false,
    val isExternallyDeleted: Boolean = false,
    val lastRefresh: Long = 0
)
