/*
 * Holds a project as read from JSON through Gson, including its board, phase, owner, timestamps
 * kept as strings and linked deals.
 */
package app.project.model

import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectEntity(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("board_id") val boardId: Long,
    @Expose @SerializedName("phase_id") val phaseId: Long,
    @Expose @SerializedName("owner_id") val ownerId: Long,
    @Expose @SerializedName("update_time") val updateTime: String,
    @Expose @SerializedName("add_time") val addTime: String,
    @Expose @SerializedName("person_id") val personId: Long?,
    @Expose @SerializedName("org_id") val orgId: Long?,
    @Expose @SerializedName("deal_ids") val dealIds: List<Long>?,
    @Expose @SerializedName("status") val status: String?,
    @Expose var customFields: List<FieldValue>
)
