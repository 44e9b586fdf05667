package com.jalvolor.projects.presentation.projectdetails

import analytics.AnalyticsFacade
import analytics.DetailEvents2
import analytics.ItemEvents
import android.content.Context
import android.text.Spanned
import app.customfield2.CustomField
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue
import app.company2.UserAccess
import app.filters.ProjectRemoteSource
import app.models.organization.Organization
import app.project.ProjectPlan
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.models.User
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.utils.NoteFormatter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import router.args.ProjectDetailsInitArgs
import router.args.UserPickerResultArgs
import app.data.repository.ActivityRepository
import app.filters.ActivityRemoteSource
import app.project.Project
import app.project.ProjectPhase
import app.project.TaskStatus
import app.repository.ActivityDoneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.instance
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import app.navigation.NavigationHandler
import dialogs.titledAlertDialog as TitledAlertDialog
import kotlinx.coroutines.flow.Flow
import androidx.compose.ui.graphics.vector.ImageVector

/*
 * The project details view model's calls, under the names it gives them, joined onto the members
 * the program's repositories, remote source and analytics declare.
 */

/** The project screens' analytics events (the "projects.*" events of [DetailEvents2]). */
class ProjectEvents(private val events: DetailEvents2) {
    fun trackProjectOpened(openedFromContext: String, isNew: Boolean) = events.trackProjectDetailsOpened(openedFromContext, isNew)

    /** projects.created */
    fun trackProjectCreated() = events.trackProjectCreated()

    /** projects.updated */
    fun trackProjectUpdated() = events.trackProjectUpdated()

    /** projects.deleted */
    fun trackDeleted() = events.trackProjectDeleted()

    /** projects.tab_selected */
    fun trackTab(tab: String) = events.trackDetailTabOpened(tab)

    /** projects.add_note_clicked: the note editor is opened for the project. */
    fun trackEditorOpened() = events.trackProjectAddNoteClicked()
}

val AnalyticsFacade.projects: ProjectEvents get() = ProjectEvents(detailEvents2)

val AnalyticsFacade.items: ItemEvents get() = itemEvents

/** add_new.triggered for a new project. */
fun ItemEvents.trackNewProject(openedFromContext: String, item: String, isArchived: Boolean) =
    trackItemArchived(openedFromContext, item, isArchived)

val ProjectDetailsInitArgs.openedFromContext: String get() = openedContext

/** An activity of the plan moved to another phase; an item without an id moves nothing. */
suspend fun ProjectRemoteSource.moveActivityToPhase(projectId: Long, activityId: Long?, phaseId: Long?): Boolean =
    activityId?.let { updateActivityInPlan(projectId, it, phaseId) } ?: false

/** A task of the plan (the plan item whose kind flag is true) moved to another phase. */
suspend fun ProjectRemoteSource.moveActivityToPhaseDone(projectId: Long, taskId: Long?, phaseId: Long?): Boolean =
    taskId?.let { updateTaskInPlan(projectId, it, phaseId) } ?: false

suspend fun ProjectRemoteSource.getCustomFields(): List<CustomField> = getProjectFields()

suspend fun ProjectRemoteSource.getProjectPlans(projectId: Long): List<ProjectPlan> = getProjectPlanList(projectId)

suspend fun PersonRepository.getByRemoteId(remoteId: Long) = getByJalvolorId(remoteId)

suspend fun OrganizationRepository.getByRemoteId(remoteId: Long): Organization? = getByJalvolorId(remoteId)

/** Deletes the note with this server id, if it is known. */
suspend fun NoteRepository.deleteByJalvolorId(jalvolorId: Long) {
    getNoteByJalvolorId(jalvolorId).firstOrNull()?.let { note -> deleteNote(note).collect() }
}

fun CustomFieldsUtilsInterface.mergeFields(fieldValues: List<FieldValue>, customField: CustomField): List<FieldValue> =
    updateCustomFieldValue(fieldValues, customField)

suspend fun CustomFieldValueFormatter.formatCustomFieldValue(field: CustomField): String? =
    formatCustomFieldValue(customField = field)

/** The note as text with its formatting: the plain text and the formatted text. */
fun NoteFormatter.formatToSpanned(context: Context, textToParse: String, setStrikethroughSpan: Boolean): Pair<String, Spanned> {
    val formatted = formatToSpanned(context, html = textToParse).content
    return formatted.toString() to formatted
}

fun FieldValue.get(): List<FieldSecondaryValue> = list

val User.id: Long? get() = getId()

val User.access: List<UserAccess> get() = getAccess()

fun User.isNameBlank(): Boolean = isNameBlank

/*
 * The event handler's calls (ProjectDetailsEventHandler), joined onto the view model's own members.
 */

/** The state's fields under the names the event handler sets them by. */
fun ProjectDetailsUiState.copy(
    planItemId: Triple<Boolean, Long?, Long?>? = editedPlanPhaseItemId,
    isDeleteConfirmationVisible: Boolean = showDeleteDialog,
    showDiscardConfirmation: Boolean = showDiscardDialog,
    isBoardSheetVisible: Boolean = boardSheetVisible,
    isPhaseSheetVisible: Boolean = phaseSheetVisible,
    project: Project = currentProject,
): ProjectDetailsUiState = copy(
    editedPlanPhaseItemId = planItemId,
    showDeleteDialog = isDeleteConfirmationVisible,
    showDiscardDialog = showDiscardConfirmation,
    boardSheetVisible = isBoardSheetVisible,
    phaseSheetVisible = isPhaseSheetVisible,
    currentProject = project,
)

/** A status by its id, the lowercase name the server uses ("open"). */
val TaskStatus?.id: String? get() = this?.toString()

internal fun ProjectDetailsViewModel.updateProjectStatus(statusId: String?) {
    TaskStatus.from(statusId)?.let { onEvent(ProjectDetailsEvent.StatusChanged(it)) }
}

/** The picked owner, by the id the owner picker returns. */
class PickedOwner(val id: Long?)

val ProjectDetailsEvent.ChangeOwner.owner: PickedOwner get() = PickedOwner(ownerId)

internal fun ProjectDetailsViewModel.updateProjectOwner(ownerId: Long?) = onEvent(ProjectDetailsEvent.OwnerSelected(ownerId))

internal fun ProjectDetailsViewModel.changePhase(phase: ProjectPhase) = changePhase(phase.id)

/** The note editor for a new note on this project. */
internal suspend fun ProjectDetailsViewModel.openNoteEditor() = openProjectEditor()

/** The owner picker (the users who may own a project). */
internal suspend fun ProjectDetailsViewModel.openOwnerPicker() = openProjectDeals()

/** The notes tab reloads the project's notes. */
internal fun ProjectDetailsViewModel.refreshNotes() = loadPhases()

internal fun ProjectDetailsViewModel.openNote(noteJalvolorId: Long?) = SyncNoteJalvolorId(noteJalvolorId)

val ProjectDetailsEvent.DeleteNote.noteId: Long? get() = localId

val ProjectDetailsEvent.CompleteActivity.activityId: Long? get() = localId

val ProjectDetailsEvent.DeleteTask.item: Long? get() = localId

/** The phase picked for the plan item being moved. */
val ProjectDetailsEvent.ChangePhaseForPlanItem.item: Long get() = phase.id

/** Marks a plan activity done, then reloads the plan. */
internal suspend fun ProjectDetailsViewModel.completeActivity(activityLocalId: Long?) {
    val localId = activityLocalId ?: return
    val activityDone: ActivityDoneRepository by di.instance()
    withContext(Dispatchers.IO) { activityDone.setActivityDone(localId, true) }
    loadActivities()
}

/** Deletes a plan activity on the server, then reloads the plan. */
internal suspend fun ProjectDetailsViewModel.deleteActivity(activityLocalId: Long?) {
    val localId = activityLocalId ?: return
    val activities: ActivityRepository by di.instance()
    val activityRemote: ActivityRemoteSource by di.instance()
    withContext(Dispatchers.IO) {
        activities.getActivityByLocalId(localId)?.jalvolorId?.let { activityRemote.deleteActivity(it) }
    }
    loadActivities()
}

/** Deletes a plan task on the server, then reloads the plan. */
internal suspend fun ProjectDetailsViewModel.deleteTask(taskId: Long?) {
    val id = taskId ?: return
    val remote: ProjectRemoteSource by di.instance()
    withContext(Dispatchers.IO) { remote.deleteTask(id) }
    loadActivities()
}

/*
 * The screen's calls (ProjectDetailsScreen), joined onto the state and the program's navigator and
 * dialog.
 */

/** The field whose editor is open (its result is written into it). */
val ProjectDetailsUiState.field: CustomField? get() = currentField

/** The shown tab: 0 details, 1 plan, 2 notes. */
val ProjectDetailsUiState.selectedTab: Int get() = activeFolder

val ProjectDetailsUiState.isCompleted: Boolean get() = currentProject.status == TaskStatus.COMPLETED

internal fun AppNavigator.getNavController(): NavHostController? = navController

/** The program's titled dialog under the parameter names the project screen passes. */
@Composable
internal fun titledAlertDialog(
    title: String,
    message: String,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = TitledAlertDialog(
    title = title,
    content = message,
    confirmButtonText = confirmText,
    dismissButtonText = cancelText,
    confirmBlock = onConfirm,
    dismissBlock = onDismiss,
)

/** The picked user's server id, under the name the project screen reads. */
val UserPickerResultArgs.userJalvolorId: Long? get() = userId

/**
 * The toolbar's action icons under the names the project toolbar gives them: the UI kit's
 * [app.ui.toolbar.ToolbarActions] (text, icon, labels, secondary icon, tint, the two clicks).
 */
@Composable
fun ToolbarActions(
    addClick: Int? = null,
    foldersClick: ImageVector? = null,
    iconLabel: String? = null,
    secondaryLabel: String? = null,
    secondaryIcon: ImageVector? = null,
    isSelectable: Boolean = true,
    deleteClick: () -> Unit,
    onCancel: () -> Unit,
) = app.ui.toolbar.ToolbarActions(addClick, foldersClick, iconLabel, secondaryLabel, secondaryIcon, isSelectable, deleteClick, onCancel)

/*
 * The view model's steps as separate classes (AddDealToProjectLambda, SetOrganizationLambda, ...)
 * read these.
 */

internal val ProjectDetailsViewModel.orgRepository: OrganizationRepository get() = organizationRepository

/** The deal's server id (a project lists its deals by their server ids). */
internal val com.jalvolor.models.Deal.id: Long? get() = jalvolorId
