/*
 * Holds one email's fields and keeps its identifiers and flags in the wrapped ModelData, which the
 * SyncableItem getters and setters read and write directly. getAllRecipients merges the sender and
 * recipient lists into one list without duplicates.
 */
package app.email

import app.files.EmailAttachment
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import java.io.Serializable
import java.util.Date

data class EmailMessage(
    val data: ModelData,
    var subject: String? = null,
    var snippet: String? = null,
    var from: List<EmailMessageParticipant>? = null,
    var to: List<EmailMessageParticipant>? = null,
    var cc: List<EmailMessageParticipant>? = null,
    var bcc: List<EmailMessageParticipant>? = null,
    private val dealId: Long? = null,
    val userId: Long? = null,
    private val readFlag: Int? = null,
    val deletedFlag: Int? = null,
    var messageTime: Date? = null,
    private val bodyUrl: String? = null,
    var body: String? = null,
    var hasAttachments: Int? = null,
    var hasBody: Int? = null,
    var isExpanded: Boolean = false,
    var mailThreadId: Long? = null,
    var isDraft: Int? = null,
    var senderString: String? = null,
    var recepientsString: String? = null,
    var attachments: List<EmailAttachment> = listOf()
) : SyncableItem<Long>, Serializable {
    override fun setJalvolorId(jalvolorId: Long?) {
        data.jalvolorId = jalvolorId
    }

    override fun setId(id: Long?) {
        data.id = id
    }

    override fun getId(): Long? = data.id
    override fun getJalvolorId(): Long? = data.jalvolorId
    override fun getFlags(): Int? = data.getFlags()

    /**
     * A null list counts as empty, so the chain in getAllRecipients keeps going past a missing to
     * or cc, and each call returns a new list.
     */
    fun <T> Collection<T>.plusList(list: List<T>?): List<T> {
        return plus(list ?: emptyList<T>())
    }

    /**
     * Method that provides a list of recepients.
     * From + To + Cc + Bcc
     */
    fun getAllRecipients(): List<EmailMessageParticipant>? {
        // Returns null whenever from is null, even if to, cc or bcc hold entries. The distinct
        // step drops participants that are equal on all four data-class fields, for example a
        // sender who is also listed in cc.
        return from?.plusList(to)?.plusList(cc)?.plusList(bcc)?.distinct()
    }
}
