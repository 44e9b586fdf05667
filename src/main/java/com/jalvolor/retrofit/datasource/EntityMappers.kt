/*
 * Converts between remote project entities and app models in both directions, with each function
 * independent of the others. Inbound mappers replace missing strings with empty ones and missing
 * done flags with false. Only the activity mapper suspends, because it looks up linked fields
 * through ItemRepository. Outbound mappers encode done as 1 or 0 and always send dueDate as null.
 */
package com.jalvolor.retrofit.datasource

import app.activity5.Activity2
import app.activity5.JalvolorDateType
import app.activity5.TimeDuration
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.models.ModelData
import core.datetime.Clock2
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectPlan
import app.project.ProjectTask
import app.project.TaskStatus
import app.project.model.ProjectActivityEntity
import app.project.model.ProjectBoardEntity
import app.project.model.ProjectCreateEntity
import app.project.model.ProjectEntity
import app.project.model.ProjectPhaseEntity
import app.project.model.ProjectPlanInternalEntity
import app.project.model.ProjectTaskCreateEntity
import app.project.model.ProjectTaskEntity
import app.project.model.ProjectTaskInternalEntity
import app.project.model.ProjectTaskUpdateEntity
import app.remote.ItemRepository
import java.util.Locale

suspend fun mapActivityWithLinks(entity: ProjectActivityEntity, getLinkedEntityUsecase: ItemRepository): Activity2 {
    // Falls back to the current time in seconds when the due date is absent or fails to parse, so
    // the activity still gets a start.
    val offset = UtcDateTypeAdapter.parseToSeconds(entity.dueDate) ?: Clock2.getInstance().currentTimeInSeconds().toLong()
    val time = UtcDateTypeAdapter.parseToSeconds(entity.dueTime)
    // Without a time of day the activity only carries a date
    val dateType = if (time == null) JalvolorDateType.JalvolorDate else JalvolorDateType.JalvolorDateTime
    // The ItemRepository lookup runs only when the entity has a type; otherwise type stays null.
    val project = entity.type?.let { getLinkedEntityUsecase.getFieldsForType(it) }

    return Activity2(
        data = ModelData(null, entity.id),
        subject = entity.subject,
        duration = TimeDuration.fromMillis(entity.duration?.time),
        isDone = entity.done == true,
        type = project,
        activityStartInSeconds = offset + (time ?: 0L),
        isAllDay = dateType == JalvolorDateType.JalvolorDate,
    )
}

fun toLabelModel(entity: ProjectBoardEntity): ProjectBoard =
    ProjectBoard(
        id = entity.id,
        name = entity.name.orEmpty(),
        orderId = entity.orderNr,
    )

/**
 * A flat conversion whose subtasks are always empty. toTaskTree is the mapper that keeps nested
 * subtasks.
 */
fun toTaskModel(entity: ProjectTaskInternalEntity): ProjectTask =
    ProjectTask(
        id = entity.id,
        title = entity.title.orEmpty(),
        description = entity.description.orEmpty(),
        done = entity.done == true,
        dueDate = entity.dueDate,
        parentTaskId = entity.parentTaskId,
        assigneeId = entity.assigneeId,
        addTime = entity.addTime,
        updateTime = entity.updateTime,
        markedAsDoneTime = entity.markedAsDoneTime,
        projectId = entity.projectId,
        subtasks = emptyList(),
    )

fun toAttachmentModel(entity: ProjectPhaseEntity): ProjectPhase =
    ProjectPhase(
        id = entity.id,
        name = entity.name.orEmpty(),
        orderId = entity.orderNr,
        boardId = entity.boardId,
    )

/**
 * The id is fixed at 0L and the later arguments at false, null and null, so only the item type,
 * phase and group come from the entity.
 */
fun toNewEntityModel(entity: ProjectPlanInternalEntity): ProjectPlan =
    ProjectPlan(
        0L,
        entity.itemType.orEmpty(),
        entity.phaseId,
        entity.groupId,
        false,
        null,
        null,
    )

fun toTaskTree(entity: ProjectTaskEntity): ProjectTask {
    // done arrives either as a boolean or as 0/1
    val isDone = when (val value = entity.done) {
        is Boolean -> value
        is Number -> value.toInt() == 1
        else -> false
    }
    // Recurses into subtasks, so the depth of the result matches the nesting of the entity. A null
    // subtask list becomes empty.
    return ProjectTask(
        id = entity.id,
        title = entity.title.orEmpty(),
        description = entity.description.orEmpty(),
        done = isDone,
        dueDate = entity.dueDate,
        parentTaskId = entity.parentTaskId,
        assigneeId = entity.assigneeId,
        addTime = entity.addTime,
        updateTime = entity.updateTime,
        markedAsDoneTime = entity.markedAsDoneTime,
        projectId = entity.projectId,
        subtasks = entity.subtasks?.map { toTaskTree(it) } ?: emptyList(),
    )
}

/**
 * done is written as 1 or 0, a form toTaskTree accepts when reading tasks back.
 */
fun toTaskEntity(task: ProjectTask): ProjectTaskCreateEntity =
    ProjectTaskCreateEntity(
        title = task.title,
        description = task.description,
        done = if (task.done) 1 else 0,
        dueDate = null,
        parentTaskId = task.parentTaskId,
        assigneeId = task.assigneeId,
        projectId = task.projectId,
    )

/**
 * Matches toTaskEntity but carries no projectId.
 */
fun toTaskRequest(task: ProjectTask): ProjectTaskUpdateEntity =
    ProjectTaskUpdateEntity(
        title = task.title,
        description = task.description,
        done = if (task.done) 1 else 0,
        dueDate = null,
        parentTaskId = task.parentTaskId,
        assigneeId = task.assigneeId,
    )

fun toProjectModel(entity: ProjectEntity): Project =
    Project(
        id = entity.id,
        title = entity.title.orEmpty(),
        description = entity.description.orEmpty(),
        boardId = entity.boardId,
        phaseId = entity.phaseId,
        ownerId = entity.ownerId,
        updateTime = entity.updateTime,
        addTime = entity.addTime,
        personId = entity.personId,
        orgId = entity.orgId,
        dealIds = entity.dealIds,
        status = TaskStatus.from(entity.status),
        customFields = entity.customFields,
    )

/**
 * Returns null when either boardId or phaseId is missing. Copying them into locals lets them be
 * passed as non-null.
 */
fun toProjectEntity(project: Project): ProjectCreateEntity? {
    val boardId = project.boardId
    val phaseId = project.phaseId
    if (boardId == null || phaseId == null) return null
    return ProjectCreateEntity(
        title = project.title,
        description = project.description,
        boardId = boardId,
        phaseId = phaseId,
        personId = project.personId,
        orgId = project.orgId,
        dealIds = project.dealIds.orEmpty(),
        ownerId = project.ownerId,
        status = project.status?.name?.lowercase(Locale.ROOT),
        customFields = project.customFields,
    )
}
