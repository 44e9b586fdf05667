/*
 * Serializable task record whose subtasks nest as further ProjectTask values; isDifferentFrom
 * compares only five of its fields.
 */
package app.project

import java.io.Serializable

data class ProjectTask(
    val id: Long?,
    var title: String,
    var description: String?,
    var done: Boolean,
    val dueDate: String?,
    val parentTaskId: Long?,
    var assigneeId: Long?,
    val addTime: String?,
    val updateTime: String?,
    val markedAsDoneTime: String?,
    val projectId: Long,
    val subtasks: List<ProjectTask>
) : Serializable {
    fun isDifferentFrom(other: ProjectTask): Boolean {
        // Titles and descriptions are trimmed before comparing, so "Call " matches "Call"; a null
        // description differs from an empty one, while id, parent, project, timestamps and
        // subtasks never count.
        return (this.title.trim() != other.title.trim()) ||
                (this.description?.trim() != other.description?.trim()) ||
                (this.done != other.done) ||
                (this.dueDate != other.dueDate) ||
                (this.assigneeId != other.assigneeId)
    }
}
