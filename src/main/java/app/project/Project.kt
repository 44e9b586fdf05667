/*
 * Serializable project record whose hasChanges reports whether the editable content differs from
 * another copy of the project.
 */
package app.project

import app.customfield2.FieldValue
import java.io.Serializable

data class Project(
    val id: Long?,
    var title: String,
    var description: String,
    val boardId: Long?,
    val phaseId: Long?,
    var ownerId: Long?,
    val updateTime: String,
    val addTime: String,
    var personId: Long?,
    var orgId: Long?,
    var dealIds: List<Long>?,
    var status: TaskStatus?,
    var customFields: List<FieldValue> = listOf()
) : Serializable {
    /**
     * Ignores id, updateTime and addTime and trims title and description first, so "Plan" and
     * "Plan " match; a null dealIds against an empty list still counts as a change, and
     * customFields compare in list order.
     */
    fun hasChanges(other: Project) =
        title.trim() != other.title.trim()
                || description.trim() != other.description.trim()
                || boardId != other.boardId
                || phaseId != other.phaseId
                || ownerId != other.ownerId
                || personId != other.personId
                || orgId != other.orgId
                || dealIds != other.dealIds
                || status != other.status
                || customFields != other.customFields
}
