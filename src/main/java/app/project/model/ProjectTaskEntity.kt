/*
 * Holds a project task as read from JSON, including server-set timestamps. Its nested subtasks
 * list uses this same type, so one object can carry a whole task tree of any depth.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * done is typed Any? so Gson accepts whichever JSON type arrives. With Gson's default handling, a
 * JSON 1 becomes the Double 1.0 and true stays a Boolean, so callers must check the runtime type.
 */
data class ProjectTaskEntity(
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
    val done: Any?,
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
    val projectId: Long,
    @Expose
    @SerializedName("subtasks")
    val subtasks: List<ProjectTaskEntity>?
)
