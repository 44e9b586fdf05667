/*
 * Carries the fields sent to create a project, placing it on a board and phase with optional links
 * to a person, organization, owner and deals.
 */
package app.project.model

import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectCreateEntity(
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("board_id") val boardId: Long,
    @Expose @SerializedName("phase_id") val phaseId: Long,
    @Expose @SerializedName("person_id") val personId: Long?,
    @Expose @SerializedName("org_id") val orgId: Long?,
    @Expose @SerializedName("deal_ids") val dealIds: List<Long>,
    @Expose @SerializedName("owner_id") val ownerId: Long?,
    @Expose @SerializedName("status") val status: String?,
    val customFields: List<FieldValue>,
)
