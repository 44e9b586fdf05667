/*
 * Converts email threads between the stored EmailThreadRoom row and EmailThread. Going out,
 * remoteId is wrapped in a ModelData. Coming back, jalvolorId is read into remoteId. The other
 * fields are copied by name, and the list helpers map each element in order.
 */
package app.activity4

import app.email.EmailThread
import com.jalvolor.models.ModelData

/**
 * The unnamed null is passed by position, so it only lines up while that parameter stays right
 * after readFlag in EmailThread. lastRefresh is not carried over.
 */
fun EmailThreadRoom.toEmailThread(): EmailThread {
    return EmailThread(
        data = ModelData(remoteId),
        subject = subject,
        snippet = snippet,
        dealId = dealId,
        leadId = leadId,
        archivedFlag = archivedFlag,
        dealStatus = dealStatus,
        readFlag = readFlag,
        null,
        lastMessageTimestamp = lastMessageTimestamp,
        hasRealAttachments = hasRealAttachments,
        messageCount = messageCount,
        folders = folders,
        sharedFlag = sharedFlag,
        lastSeen = lastSeen,
        firstMessageToMe = firstMessageToMe,
        isDeleted = isDeleted,
        isExternallyDeleted = isExternallyDeleted
    )
}

/**
 * Keeps list order and size. There is no null case because the receiver is non-null.
 */
fun List<EmailThreadRoom>.toEmailThreads(): List<EmailThread> {
    return map { it.toEmailThread() }
}

/**
 * lastRefresh is always reset to 0 here, whatever value the stored row held before the round trip.
 */
fun EmailThread.toThreadRoom(): EmailThreadRoom {
    return EmailThreadRoom(
        remoteId = jalvolorId,
        subject = subject,
        snippet = snippet,
        dealId = dealId,
        leadId = leadId,
        archivedFlag = archivedFlag,
        dealStatus = dealStatus,
        readFlag = readFlag,
        lastMessageTimestamp = lastMessageTimestamp,
        hasRealAttachments = hasRealAttachments,
        messageCount = messageCount,
        folders = folders,
        sharedFlag = sharedFlag,
        lastSeen = lastSeen,
        firstMessageToMe = firstMessageToMe,
        isDeleted = isDeleted,
        isExternallyDeleted = isExternallyDeleted,
        lastRefresh = 0
    )
}

/**
 * A null list gives null, and each thread is converted in order.
 */
fun List<EmailThread>?.toThreadRooms(): List<EmailThreadRoom>? {
    return this?.map { it.toThreadRoom() }
}
