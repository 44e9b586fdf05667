/*
 * Defines the Gson shape of a mail thread, with nested parties, and converts it into an
 * EmailThread model. Each SerializedName gives the JSON key its field reads, and every field may
 * be null when the key is missing. During conversion, the two timestamps are parsed into Dates,
 * the deleted and externally deleted flags become booleans, and the other flags pass through as
 * Ints. updateTime stays a string.
 */
package mail.model

import app.email.EmailThread
import app.email.EmailThreadParticipant
import app.email.EmailThreadParties
import app.relativedate.DateFormatter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData
import java.util.Date

/**
 * A mail thread as the mailbox API answers it (mailbox/mailThreads and their recents feed).
 */
class MailThread(
    @Expose @SerializedName("id") val id: Long? = null,
    @Expose @SerializedName("subject") val subject: String? = null,
    @Expose @SerializedName("snippet") val snippet: String? = null,
    @Expose @SerializedName("deal_id") val dealId: Long? = null,
    @Expose @SerializedName("lead_id") val leadId: String? = null,
    @Expose @SerializedName("archived_flag") val archivedFlag: Int? = null,
    @Expose @SerializedName("deal_status") val dealStatus: String? = null,
    @Expose @SerializedName("read_flag") val readFlag: Int? = null,
    @Expose @SerializedName("parties") val parties: Parties? = null,
    @Expose @SerializedName("last_message_timestamp") val lastMessageTimestamp: String? = null,
    @Expose @SerializedName("has_real_attachments_flag") val hasRealAttachments: Int? = null,
    @Expose @SerializedName("message_count") val messageCount: Int? = null,
    @Expose @SerializedName("folders") val folders: List<String>? = null,
    @Expose @SerializedName("shared_flag") val sharedFlag: Int? = null,
    @Expose @SerializedName("last_seen_timestamp") val lastSeen: String? = null,
    @Expose @SerializedName("first_message_to_me_flag") val firstMessageToMe: Int? = null,
    @Expose @SerializedName("deleted_flag") val deletedFlag: Int? = null,
    @Expose @SerializedName("external_deleted_flag") val externalDeletedFlag: Int? = null,
    @Expose @SerializedName("update_time") val updateTime: String? = null,
) {
    /**
     * Holds one list of Party per recipient role. Any list may be null, and the conversion keeps
     * it null.
     */
    class Parties(
        @Expose @SerializedName("from") val from: List<Party>? = null,
        @Expose @SerializedName("to") val to: List<Party>? = null,
        @Expose @SerializedName("cc") val cc: List<Party>? = null,
        @Expose @SerializedName("bcc") val bcc: List<Party>? = null,
    )

    /**
     * Holds one participant. The email comes from the "email_address" key, and a participant may
     * be linked to a person, an organization or a mail user.
     */
    class Party(
        @Expose @SerializedName("id") val id: Long? = null,
        @Expose @SerializedName("name") val name: String? = null,
        @Expose @SerializedName("email_address") val email: String? = null,
        @Expose @SerializedName("linked_person_id") val personId: Long? = null,
        @Expose @SerializedName("linked_person_name") val linkedPersonName: String? = null,
        @Expose @SerializedName("mail_user_id") val userId: Long? = null,
        @Expose @SerializedName("linked_organization_id") val linkedOrgId: Long? = null,
    )
}

/**
 * A null list gives null rather than an empty list.
 */
private fun List<MailThread.Party>?.toParticipants() = this?.map {
    // The arguments are positional, so this order must match EmailThreadParticipant's constructor:
    // id, name, email, personId, linkedPersonName, userId, linkedOrgId.
    EmailThreadParticipant(it.id, it.name, it.email, it.personId, it.linkedPersonName, it.userId, it.linkedOrgId)
}

/** The API's times (yyyy-MM-dd HH:mm:ss, UTC); null when missing or unreadable. */
private fun String?.toDate(): Date? = this?.let { runCatching { DateFormatter.utcDateTimeFormat.parse(it) }.getOrNull() }

/**
 * ModelData is built from id even when id is null. A timestamp that is missing or fails to parse
 * becomes a null Date.
 */
fun MailThread.toThreadModel(): EmailThread = EmailThread(
    data = ModelData(id),
    subject = subject,
    snippet = snippet,
    dealId = dealId,
    leadId = leadId,
    archivedFlag = archivedFlag,
    dealStatus = dealStatus,
    readFlag = readFlag,
    parties = parties?.let { EmailThreadParties(it.from.toParticipants(), it.to.toParticipants(), it.cc.toParticipants(), it.bcc.toParticipants()) },
    lastMessageTimestamp = lastMessageTimestamp.toDate(),
    hasRealAttachments = hasRealAttachments,
    messageCount = messageCount,
    folders = folders,
    sharedFlag = sharedFlag,
    lastSeen = lastSeen.toDate(),
    firstMessageToMe = firstMessageToMe,
    isDeleted = deletedFlag == 1,
    isExternallyDeleted = externalDeletedFlag == 1,
    updateTime = updateTime,
)

/**
 * A null list gives an empty list, never null.
 */
fun List<MailThread>?.toThreadModels(): List<EmailThread> = this?.map { it.toThreadModel() }.orEmpty()
