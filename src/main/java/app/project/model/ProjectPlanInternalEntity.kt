/*
 * Holds one plan item whose JSON keys map to renamed properties, such as "stage_id" to phaseId.
 */
package app.project.model

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectPlanInternalEntity(
    @Expose @SerializedName("type") val itemType: String?,
    @Expose @SerializedName("stage_id") val phaseId: Long?,
    @Expose @SerializedName("group_id") val groupId: Long?,
    @Expose @SerializedName("data") val data: JsonElement?
)
