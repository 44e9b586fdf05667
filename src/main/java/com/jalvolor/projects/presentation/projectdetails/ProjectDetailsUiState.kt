/*
 * Immutable state for the project details screen: two Project values, open sheets and dialogs,
 * related lists and records, custom fields, and loader flags, changed through copy().
 */
package com.jalvolor.projects.presentation.projectdetails

import app.customfield2.CustomField
import app.models.organization.Organization
import app.models.organization.Person
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectPlan
import app.project.TaskStatus
import com.jalvolor.models.Deal
import com.jalvolor.models.Note
import com.jalvolor.models.User

/**
 * Only originalProject, currentProject, isCreateNewView and fields have no default.
 * fullScreenLoader starts true. deals may be null as well as empty, and those are different
 * states.
 */
data class ProjectDetailsUiState(
    val originalProject: Project,
    val currentProject: Project,
    val isCreateNewView: Boolean,
    val activeFolder: Int = 0,
    val boardSheetVisible: Boolean = false,
    val phaseSheetVisible: Boolean = false,
    val editedPlanPhaseItemId: Triple<Boolean, Long?, Long?>? = null,
    val showDeleteDialog: Boolean = false,
    val showDiscardDialog: Boolean = false,
    val boards: List<ProjectBoard> = emptyList(),
    val phases: List<ProjectPhase> = emptyList(),
    val groups: List<Any> = emptyList(),
    val plans: List<ProjectPlan> = emptyList(),
    val notes: List<Note> = emptyList(),
    val person: Person? = null,
    val org: Organization? = null,
    val deals: List<Deal>? = emptyList(),
    val status: TaskStatus? = null,
    val owner: User? = null,
    val fields: List<CustomField>,
    val currentField: CustomField? = null,
    val fullScreenLoader: Boolean = true,
    val progressBarLoader: Boolean = false,
    val showRequiredWarning: Boolean = false
)
