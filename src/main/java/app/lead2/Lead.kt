package app.lead2

import app.activity5.Activity2
import app.customfield2.FieldValue
import app.models.organization.Organization
import app.models.organization.Person
import app.recents.LeadRecentEntity
import com.jalvolor.models.ModelDataStringRemote
import com.jalvolor.models.SyncableItem
import java.io.Serializable

/**
 * A lead
 */
data class Lead(

    private val data: ModelDataStringRemote,
    /**
     * Lead title
     */
    var title: String,
    /**
     * ID of the user who owns the lead
     */
    var ownerId: Long?,
    /**
     * IDs of labels attached to the lead
     */
    var labelIds: List<String>?,
    /**
     * Lead amount
     */
    var amount: Double?,
    /**
     * Currency of lead's amount
     */
    var currency: String?,
    /**
     * ID of the Person this lead is linked to
     */
    var personId: Long?,
    /**
     * The Person this lead is linked to
     */
    var person: Person?,
    /**
     * ID of the Organization this lead is linked to
     */
    var organizationId: Long?,
    /**
     * The Organization this lead is linked to
     */
    var organization: Organization?,
    /**
     * Whether the lead is archived or not
     */
    var isArchived: Boolean,
    /**
     * Source of the Lead
     */
    var source: LeadSource?,
    /**
     * Whether the lead is seen or not
     */
    var seen: Boolean,
    /**
     * ID of the next activity associated with the lead
     */
    var nextActivityId: Long?,
    /**
     * Next activity date
     */
    var nextActivityDate: String?,
    /**
     * Next activity time
     */
    var nextActivityTime: String?,
    /**
     * Next activity
     */
    var nextActivity: Activity2?,
    /**
     * Lead added time
     */
    var addTime: Long,
    /**
     * Lead updated time
     */
    var updateTime: Long,
    /**
     * Custom fields
     */
    var customFields: List<FieldValue>,
    /**
     * The email address of the BCC lead
     */
    var emailBCC: String?,
    /**
     * Original value
     */
    var valueText: String?,
    /**
     * Visibility
     */
    var visibleTo: Int?,
    var isActive: Boolean,
    var archivedTime: String? = null
) :SyncableItem<String>, Serializable {

    /** The pipeline a new lead is set to (the lead editor starts it at 0). */
    var pipelineId: Long? = null

    /** The remote id of the contact (person or organization) a new lead was created for. */
    var linkedContactId: Long? = null

    /** How many activities the lead has (a new lead starts at 0). */
    var activityCount: Int = 0

    /**
     * The local id lives in the data holder and starts null in both factories until setId assigns
     * one.
     */
    override fun getId(): Long? {
        return data.id
    }
    override fun setId(id: Long?){
        data.id  = id
    }
    /**
     * Returns the remote string id, which is null for a lead built by createLocal with a null
     * jalvolorId.
     */
    override fun getData(): String? {
        return this.data.getJalvolorId()
    }
    override fun setData(uuid :String? ){
        this.data.setJalvolorId(uuid)
    }

    override fun getFlags(): Int? {
        return this.data.getFlags()
    }

    fun setLocalStatus(status: Int?) {
        data.setObjectState(status)
    }

    /**
     * Only a lead whose data holder reports it as synced can be edited.
     */
    fun isEditable(): Boolean {
        return data.isSynced()
    }

    /**
     * Returns the live holder itself, not a copy, so changes made through it alter this lead's
     * ids, and also its equals and hashCode.
     */
    fun getModelData(): ModelDataStringRemote {
        return data
    }

    companion object {

        /**
         * Unlike createLocal, passes 0 rather than 1 as the holder's last argument. A null title
         * becomes an empty string, a missing source becomes MANUALLY_CREATED, and custom fields
         * and archivedTime are never carried over.
         */
        fun fromModel(lead: LeadRecentEntity): Lead {
            return Lead(
                data = ModelDataStringRemote(null, lead.jalvolorId, 0),
                title = lead.title ?: "",
                ownerId = lead.ownerId,
                labelIds = lead.labelIds,
                amount = lead.amount,
                currency = lead.currency,
                personId = lead.personId,
                person = lead.person,
                organizationId = lead.organizationId,
                organization = lead.organization,
                isArchived = lead.isArchived,
                source = lead.source?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
                seen = lead.seen,
                nextActivityId = lead.nextActivityId,
                nextActivityDate = lead.nextActivityDate,
                nextActivityTime = lead.nextActivityTime,
                nextActivity = lead.nextActivity,
                addTime = lead.addTime,
                updateTime = lead.updateTime,
                customFields = listOf(),
                emailBCC = lead.emailBCC,
                valueText = lead.valueText,
                visibleTo = lead.visibleTo,
                isActive = lead.isActive
            )
        }

        /**
         * Starts a lead as seen and inactive, with zero timestamps and visibleTo 0. Source stays
         * null here, unlike in fromModel.
         */
        fun createLocal(jalvolorId: String?, title :String): Lead {
            return Lead(
                data = ModelDataStringRemote(null, jalvolorId, 1),
                title = title,
                ownerId = null,
                labelIds = null,
                amount = null,
                currency = null,
                personId = null,
                person = null,
                organizationId = null,
                organization = null,
                isArchived = false,
                source = null,
                seen = true,
                nextActivityId = null,
                nextActivityDate = null,
                nextActivityTime = null,
                nextActivity = null,
                addTime = 0,
                updateTime = 0,
                customFields = listOf(),
                emailBCC = null,
                valueText = null,
                visibleTo = 0,
                isActive = false
            )
        }
    }
}
