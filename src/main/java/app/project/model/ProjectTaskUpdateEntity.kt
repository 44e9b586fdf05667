/*
 * Carries the task fields that an update can change, without id or projectId.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable. With Gson's default settings null properties are left out of the
 * JSON, so a partial update sends only the fields that were set.
 */
data class ProjectTaskUpdateEntity(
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
    val assigneeId: Long?
)
