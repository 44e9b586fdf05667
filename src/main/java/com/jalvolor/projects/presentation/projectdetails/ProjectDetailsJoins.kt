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

/*
 * The project details view model's calls, under the names it gives them, joined onto the members
 * the program's repositories, remote source and analytics declare.
 */

/** The project screens' analytics events (the "projects.*" events of [DetailEvents2]). */
class ProjectEvents(private val events: DetailEvents2) {
    fun trackProjectOpened(openedFromContext: String, isNew: Boolean) = events.trackDetailOpenedFrom(openedFromContext, isNew)

    /** projects.created */
    fun trackProjectCreated() = events.trackDetailSaved()

    /** projects.updated */
    fun trackProjectUpdated() = events.trackDetailDiscarded()

    /** projects.deleted */
    fun trackDeleted() = events.trackDetailDeleted()

    /** projects.tab_selected */
    fun trackTab(tab: String) = events.trackDetailTabOpened(tab)

    /** projects.add_note_clicked: the note editor is opened for the project. */
    fun trackEditorOpened() = events.trackDetailRefreshed()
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
