/*
 * Carries a note's content, active flag and the IDs that link it to a deal, lead, organization,
 * person or project, mapped by Gson to snake_case keys.
 */
package app.notes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All link IDs are nullable, and leadId is a String while the others are Long.
 */
internal data class NoteChangeEntity(
    @SerializedName("active_flag") @Expose val activeFlag: Boolean,
    @SerializedName("content") @Expose val content: String,
    @SerializedName("deal_id") @Expose val dealId: Long?,
    @SerializedName("lead_id") @Expose val leadId: String?,
    @SerializedName("org_id") @Expose val orgId: Long?,
    @SerializedName("person_id") @Expose val personId: Long?,
    @SerializedName("project_id") @Expose val projectId: Long?
)
