/*
 * Defines the events that the project details screen and its tabs send to their handler, as one
 * sealed hierarchy so a `when` over ProjectDetailsEvent can be checked for every case. Each event
 * carries only the models, ids or flags its action needs, and a nullable Long id can stand for a
 * cleared selection. The companion objects on ProjectDetailsEvent and on its supertype
 * ProjectDetailsUiEvent map other names onto these same events, so either name reaches the same
 * handler branch.
 */
package com.jalvolor.projects.presentation.projectdetails

import activity.Activity
import androidx.activity.result.ActivityResult
import android.content.Context
import android.content.Intent
import android.text.Spanned
import androidx.activity.compose.ManagedActivityResultLauncher
import app.customfield2.CustomField
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectTask
import app.project.TaskStatus

sealed class ProjectDetailsEvent : ProjectDetailsUiEvent {
    data class OpenActivity(val activity: Activity) : ProjectDetailsEvent()
    /**
     * CompleteActivity and the other plain classes here are not data classes, so two instances
     * with the same id are never equal. Only the data classes and data objects compare by value.
     */
    class CompleteActivity(val localId: Long?) : ProjectDetailsEvent()
    class DeleteActivity(val localId: Long?) : ProjectDetailsEvent()
    /**
     * Unlike DeleteNote, which takes a localId, this event takes a noteJalvolorId.
     */
    data class OpenNote(val noteJalvolorId: Long?) : ProjectDetailsEvent()
    class DeleteNote(val localId: Long?) : ProjectDetailsEvent()
    data class OpenTask(val task: ProjectTask) : ProjectDetailsEvent()
    class DeleteTask(val localId: Long?) : ProjectDetailsEvent()
    data object CreateNote : ProjectDetailsEvent()
    data class ChangeFolder(val index: Int) : ProjectDetailsEvent()
    data class ChangePhase(val phase: ProjectPhase) : ProjectDetailsEvent()
    /**
     * With a ProjectPhase argument, this builds this class. With a Triple or null, the companion
     * function of the same name builds EditPlanPhase instead. For example,
     * ChangePhaseForPlanItem(null) can only resolve to the function, because phase is non-null.
     */
    data class ChangePhaseForPlanItem(val phase: ProjectPhase) : ProjectDetailsEvent()
    data class ChangeBoard(val board: ProjectBoard) : ProjectDetailsEvent()
    class ChangeField(val field: CustomField) : ProjectDetailsEvent()
    class ChangeStatus(val status: TaskStatus?) : ProjectDetailsEvent()
    class ChangeOwner(val ownerId: Long?) : ProjectDetailsEvent()
    class OpenPerson(val personId: Long?) : ProjectDetailsEvent()
    class ChangeFieldValue(val field: CustomField) : ProjectDetailsEvent()
    class OpenOrganization(val orgId: Long?) : ProjectDetailsEvent()
    class OpenDeal(val dealId: Long?) : ProjectDetailsEvent()
    /**
     * The Spanned goes to the result callback, not back as a return value. Because this is a data
     * class, its equality also covers the Context and the lambda, so two events with the same text
     * but different callbacks are unequal.
     */
    data class NoteContent(val content: String, val context: Context, val result: (Spanned) -> Unit) :
        ProjectDetailsEvent()

    data object RefreshNotes : ProjectDetailsEvent()
    data class ChangeProject(val project: Project) : ProjectDetailsEvent()
    data object OnResumePlans : ProjectDetailsEvent()
    data object OwnerPickerClick : ProjectDetailsEvent()
    /**
     * Null here closes the sheet, as the companion function of the same name documents.
     */
    data class EditPlanPhase(val itemId: Triple<Boolean, Long, Long?>?) : ProjectDetailsEvent()
    data object BackClick : ProjectDetailsEvent()
    data object OnSave : ProjectDetailsEvent()
    data object OnDelete : ProjectDetailsEvent()
    data object BackOrDiscardWarning : ProjectDetailsEvent()
    data class NewActivityCreated(val activityLocalId: Long?) : ProjectDetailsEvent()
    /**
     * The launcher is carried with the event, so whoever handles it can start an Intent and
     * receive the ActivityResult through the composable's registered callback.
     */
    data class CreateActivity(
        val phaseId: Long?,
        val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) : ProjectDetailsEvent()
    data class CreateTask(val phaseId: Long?) : ProjectDetailsEvent()
    /**
     * This flag and the one on each sheet event below both open (true) and close (false).
     */
    data class ShowDeleteDialog(val visible: Boolean) : ProjectDetailsEvent()
    data class ShowDiscardDialog(val visible: Boolean) : ProjectDetailsEvent()
    data class OpenPhaseSheet(val visible: Boolean) : ProjectDetailsEvent()
    data class OpenBoardSheet(val visible: Boolean) : ProjectDetailsEvent()
    data class DealSelected(val dealLocalId: Long?) : ProjectDetailsEvent()
    data class DealRemoved(val dealLocalId: Long?) : ProjectDetailsEvent()
    data class OrganizationSelected(val organizationLocalId: Long?) : ProjectDetailsEvent()
    data class OwnerSelected(val ownerId: Long?) : ProjectDetailsEvent()
    data class PersonSelected(val personLocalId: Long?) : ProjectDetailsEvent()
    data class StatusChanged(val status: TaskStatus) : ProjectDetailsEvent()
    data object DeleteConfirmed : ProjectDetailsEvent()
    data object DiscardConfirmed : ProjectDetailsEvent()
    data class SelectTab(val index: Int) : ProjectDetailsEvent()
    data class OrganizationLinked(val orgLocalId: Long?) : ProjectDetailsEvent()
    data class PersonLinked(val personLocalId: Long?) : ProjectDetailsEvent()
    data class LeadDealLinked(val leadLocalId: Long?) : ProjectDetailsEvent()

    /** The tabs' events under the names the tabs send them by. */
    companion object {
        /** The details tab's round button saves the project. */
        val MainButtonClick: ProjectDetailsEvent get() = OnSave

        /** A cleared (null) or picked person. */
        fun ChangePerson(personLocalId: Long?): ProjectDetailsEvent = PersonSelected(personLocalId)

        /** A cleared (null) or picked organization. */
        fun ChangeOrganization(orgLocalId: Long?): ProjectDetailsEvent = OrganizationSelected(orgLocalId)

        /** Opens the phase sheet for a plan item (task flag, id, current phase), or closes it (null). */
        fun ChangePhaseForPlanItem(itemId: Triple<Boolean, Long, Long?>?): ProjectDetailsEvent = EditPlanPhase(itemId)
    }
}

/**
 * The project details screen's events: the events of [ProjectDetailsEvent], under the names the
 * screen sends them by.
 */
interface ProjectDetailsUiEvent {
    /**
     * The vals refer to the same data objects as ProjectDetailsEvent, so BackClick here equals
     * ProjectDetailsEvent.BackClick. The functions build a new event on every call.
     */
    companion object {
        val BackClick = ProjectDetailsEvent.BackClick
        val DeleteConfirmed = ProjectDetailsEvent.DeleteConfirmed
        val DiscardConfirmed = ProjectDetailsEvent.DiscardConfirmed
        /**
         * These are data classes, so two calls with the same flag give equal events.
         */
        fun ShowDeleteDialog(visible: Boolean) = ProjectDetailsEvent.ShowDeleteDialog(visible)
        fun ShowDiscardDialog(visible: Boolean) = ProjectDetailsEvent.ShowDiscardDialog(visible)
        fun OpenPhaseSheet(visible: Boolean) = ProjectDetailsEvent.OpenPhaseSheet(visible)
        fun OpenBoardSheet(visible: Boolean) = ProjectDetailsEvent.OpenBoardSheet(visible)
        fun ChangePhase(phase: ProjectPhase) = ProjectDetailsEvent.ChangePhase(phase)
        fun ChangeBoard(board: ProjectBoard) = ProjectDetailsEvent.ChangeBoard(board)
        /**
         * ChangeField and ChangeOwner are plain classes, so two calls with the same argument give
         * unequal events.
         */
        fun ChangeField(field: CustomField) = ProjectDetailsEvent.ChangeField(field)
        fun ChangeOwner(ownerId: Long?) = ProjectDetailsEvent.ChangeOwner(ownerId)
        fun SelectTab(index: Int) = ProjectDetailsEvent.SelectTab(index)
        /**
         * The link events are data classes, so they compare by their id, including a null id.
         */
        fun OrganizationLinked(orgLocalId: Long?) = ProjectDetailsEvent.OrganizationLinked(orgLocalId)
        fun PersonLinked(personLocalId: Long?) = ProjectDetailsEvent.PersonLinked(personLocalId)
        fun LeadDealLinked(leadLocalId: Long?) = ProjectDetailsEvent.LeadDealLinked(leadLocalId)
    }
}
