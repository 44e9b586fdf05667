/*
 * Describes the JSON body for creating a project task. Gson annotations map each Kotlin property
 * to its snake_case key.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only projectId is non-nullable. Here done is an Int, unlike the Boolean and untyped forms in the
 * other task entities.
 */
data class ProjectTaskCreateEntity(
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("description")
    val description: String?,
    @Expose
    @SerializedName("done")
    val done: Int?,
    @Expose
    @SerializedName("due_date")
    val dueDate: String?,
    @Expose
    @SerializedName("parent_task_id")
    val parentTaskId: Long?,
    @Expose
    @SerializedName("assignee_id")
    val assigneeId: Long?,
    @Expose
@SerializedName("project_id")
val projectId: Long
)
