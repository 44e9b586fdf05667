/*
 * Holds one activity record read from JSON through Gson, with its subject, due date and time, and
 * the person and organization it is linked to.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only id is non-null, so every other field may be missing from the payload.
 */
data class ProjectActivityEntity(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("done") val done: Boolean?,
    @Expose @SerializedName("subject") val subject: String?,
    @Expose @SerializedName("duration") val duration: Date?,
    @Expose @SerializedName("due_date") val dueDate: String?,
    @Expose @SerializedName("due_time") val dueTime: String?,
    @Expose @SerializedName("org_id") val orgId: Long?,
    @Expose @SerializedName("org_name") val orgName: String?,
    @Expose @SerializedName("person_id") val personId: Long?,
    @Expose @SerializedName("person_name") val personName: String?,
    @Expose @SerializedName("type") val type: String?
)
