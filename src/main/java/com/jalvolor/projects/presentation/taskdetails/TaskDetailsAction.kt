/*
 * Closed set of events the task details screen can send, so a when over TaskDetailsAction can
 * cover every case without an else branch.
 */
package com.jalvolor.projects.presentation.taskdetails

import app.project.ProjectTask

internal sealed class TaskDetailsAction {
    data object CreateTask : TaskDetailsAction()
    data object BackClick : TaskDetailsAction()
    data object BackOrDiscardWarning : TaskDetailsAction()
    data class ShowDiscardDialog(val visible: Boolean) : TaskDetailsAction()
    data class ShowDeleteDialog(val visible: Boolean) : TaskDetailsAction()
    data object OnSave : TaskDetailsAction()
    data object OnDelete : TaskDetailsAction()
    data object RefreshTask : TaskDetailsAction()
    /**
     * Carries the whole edited task, not just the one field that changed.
     */
    data class ChangeTask(val task: ProjectTask) : TaskDetailsAction()
    data object ExpandChildTasks : TaskDetailsAction()
    data class OpenProject(val projectJalvolorId: Long) : TaskDetailsAction()
    data object AssignedUserClick : TaskDetailsAction()
    data class OpenTask(val taskId: Long) : TaskDetailsAction()
    /**
     * Names the user only by id; the matching User object is not part of the action.
     */
    data class SetAssignedUser(val userJalvolorId: Long) : TaskDetailsAction()
}
