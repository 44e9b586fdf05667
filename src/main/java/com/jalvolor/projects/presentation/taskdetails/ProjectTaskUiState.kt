/*
 * Immutable state for the task details screen: the task as first held beside its edited copy,
 * flags for dialogs and loaders, and an optional linked project and assigned user.
 */
package com.jalvolor.projects.presentation.taskdetails

import com.jalvolor.models.User
import app.project.Project
import app.project.ProjectTask

internal data class ProjectTaskUiState(
    val originalTask: ProjectTask,
    val currentTask: ProjectTask,
    val isCreateNewView: Boolean,
    val showDeleteDialog: Boolean,
    val showDiscardDialog: Boolean = false,
    val childTasksExpanded: Boolean,
    val linkedProject: Project?,
    val fullScreenLoader: Boolean,
    val progressBarLoader: Boolean = false,
    val assignedUser: User? = null,
    val showRequiredWarning: Boolean = false
)
