/*
 * Mirrors the task entity's fields and JSON keys but without subtasks, giving a flat, single-level
 * task record.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here done is a Boolean?, so users of this type get a plain true, false or null rather than the
 * loosely typed value of ProjectTaskEntity. id and projectId are non-nullable Longs.
 */
data class ProjectTaskInternalEntity(
    @Expose
    @SerializedName("id")
    val id: Long,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("description")
    val description: String?,
    @Expose
    @SerializedName("done")
    val done: Boolean?,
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
    @SerializedName("add_time")
    val addTime: String?,
    @Expose
    @SerializedName("update_time")
    val updateTime: String?,
    @Expose
    @SerializedName("marked_as_done_time")
    val markedAsDoneTime: String?,
    @Expose
    @SerializedName("project_id")
    val projectId: Long
)
