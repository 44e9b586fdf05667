package app.notes

import app.api.references.Deal
import app.api.references.Organization
import app.api.references.Person
import comments.FlowSummaryCommentEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A note as read from the API. The snake_case keys are mapped by SerializedName.
 */
data class NoteEntity(
    @SerializedName("active_flag") @Expose val activeFlag: Boolean,
    @SerializedName("add_time") @Expose val addTime: String,
    /*
     * The note content.
     */
    @SerializedName("content") @Expose val content: String,
    /*
     * The deal data this note is created for.
     */
    @SerializedName("deal") @Expose val deal: Deal?,
    /*
     * The ID of the deal the note is attached to
     */
    @SerializedName("deal_id") @Expose val dealId: Long?,
    /*
     * The ID of the lead the note is attached to
     */
    @SerializedName("lead_id") @Expose val leadId: String?,
    @SerializedName("project_id") @Expose val projectId: Long?,
    /*
     * The ID of the note
     */
    @SerializedName("id") @Expose val jalvolorId: Long,
    @SerializedName("last_update_user_id") @Expose val lastUpdateUserId: Int?,
    @SerializedName("org_id") @Expose val orgId: Long?,
    @SerializedName("organization") @Expose val organization: Organization?,
    /*
     * The person data this note is created for.
     */
    @SerializedName("person") @Expose val person: Person?,
    /*
     * The ID of the person this note is attached to
     */
    @SerializedName("person_id") @Expose val personId: Long?,
    @SerializedName("pinned_to_deal_flag") @Expose val pinnedToDealFlag: Boolean,
    @SerializedName("pinned_to_organization_flag") @Expose val pinnedToOrganizationFlag: Boolean,
    @SerializedName("pinned_to_person_flag") @Expose val pinnedToPersonFlag: Boolean,
    @SerializedName("update_time") @Expose val updateTime: String,
    @SerializedName("user") @Expose val user: User,
    @SerializedName("user_id") @Expose val userId: Long,
    @SerializedName("comments") @Expose val commentsSummary: FlowSummaryCommentEntity?
)
