/*
 * Models one email thread as a serializable, syncable item. Subject, snippet, read, archive and
 * share flags, parties, folders and timestamps are plain properties, while the id, Jalvolor id and
 * flags live in the wrapped ModelData. Only dealId, parties, isDeleted, linkedDeal and linkedLead
 * are var and can change after construction.
 */
package app.email

import app.lead2.Lead
import com.jalvolor.models.DealWithStageOrder
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import java.io.Serializable
import java.util.Date

/**
 * Because data is a constructor property, the generated equals and hashCode include it and so
 * depend on ModelData's own equality.
 */
data class EmailThread(
        private val data: ModelData,
        val subject: String? = null,
        val snippet: String? = null,
        var dealId: Long? = null,
        val leadId: String? = null,
        val archivedFlag: Int? = null,
        val dealStatus: String? = null,
        val readFlag: Int? = null,
        var parties: EmailThreadParties? = null,
        val lastMessageTimestamp: Date? = null,
        val hasRealAttachments: Int? = null,
        val messageCount: Int? = null,
        val folders: List<String>? = null,
        val sharedFlag: Int? = null,
        val lastSeen: Date? = null,
        val firstMessageToMe: Int? = null,
        var isDeleted: Boolean = false,
        val isExternallyDeleted: Boolean = false,
        val updateTime: String? = null,
        var linkedDeal: DealWithStageOrder? = null,
        var linkedLead: Lead? = null
) : SyncableItem<Long>, Serializable {
    // Identity and sync state are delegated to the wrapped model data.
    override fun setId(id: Long?) {
        // copy() on this data class shares the same data reference, so setting the id here also
        // changes it on any copies.
        data.setId(id)
    }

    override fun setJalvolorId(jalvolorId: Long?) {
        data.setJalvolorId(jalvolorId)
    }

    /**
     * Both ids are read from data on each call and never cached on the thread.
     */
    override fun getId(): Long? = data.getId()

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    /**
     * Flags have no setter here and come only from data.
     */
    override fun getFlags(): Int? = data.getFlags()
}
