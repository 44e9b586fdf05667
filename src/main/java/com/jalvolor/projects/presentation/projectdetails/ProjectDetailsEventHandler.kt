/*
 * Routes each ProjectDetailsEvent to the response the project details view model should give it.
 * Simple flags such as sheet and dialog visibility are written straight into _state. Back and
 * discard navigation goes out through eventChannel. Every other event calls a view model method
 * that does the work. The organization, person and deal link results are rewritten into the
 * matching selection events and passed to onEvent, together with the selection events themselves.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation.NavigationEvent

/**
 * As an extension it reads and writes the view model's _state, eventChannel, pendingPhase and
 * isInitialized directly, and it returns as soon as the coroutine is launched.
 */
internal fun ProjectDetailsViewModel.ProjectDetailsEventHandler(
    event: ProjectDetailsEvent,
) {
    // Every event starts its own coroutine in viewModelScope, so suspending work such as
    // eventChannel.send never blocks the caller, and pending work is cancelled when the view model
    // is cleared.
    viewModelScope.launch {
        when (event) {
            ProjectDetailsEvent.BackClick -> eventChannel.send(NavigationEvent.NavigateBack)
            ProjectDetailsEvent.OnSave -> saveProject()
            is ProjectDetailsEvent.ChangeFolder -> selectTab(event.index)
            ProjectDetailsEvent.BackOrDiscardWarning -> refreshDetailsIfNeeded()
            is ProjectDetailsEvent.EditPlanPhase -> _state.update { it.copy(planItemId = event.itemId) }
            ProjectDetailsEvent.CreateNote -> openNoteEditor()
            is ProjectDetailsEvent.OpenTask -> openTaskList(event.task.id)
            is ProjectDetailsEvent.ChangeStatus -> updateProjectStatus(event.status.id)
            is ProjectDetailsEvent.ShowDeleteDialog -> _state.update { it.copy(isDeleteConfirmationVisible = event.visible) }
            is ProjectDetailsEvent.ShowDiscardDialog -> _state.update { it.copy(showDiscardConfirmation = event.visible) }
            is ProjectDetailsEvent.OpenActivity -> event.activity.id?.let { openActivityDetails(it.toLong()) }
            is ProjectDetailsEvent.ChangeBoard -> changeBoard(event.board.id)
            is ProjectDetailsEvent.CreateActivity -> launchPhasePicker(event.phaseId, event.resultLauncher)
            is ProjectDetailsEvent.ChangePhase -> changePhase(event.phase)
            is ProjectDetailsEvent.OpenBoardSheet -> _state.update { it.copy(isBoardSheetVisible = event.visible) }
            is ProjectDetailsEvent.OpenPhaseSheet -> _state.update { it.copy(isPhaseSheetVisible = event.visible) }
            ProjectDetailsEvent.OnResumePlans -> {
                // When isInitialized is true, this resume skips the reload; because the flag is
                // cleared right after, every later resume reloads the activities.
                if (!isInitialized) {
                    loadActivities()
                }
                isInitialized = false
            }
            is ProjectDetailsEvent.ChangeOwner -> updateProjectOwner(event.owner.id)
            is ProjectDetailsEvent.ChangeProject -> _state.update { it.copy(project = event.project) }
            is ProjectDetailsEvent.OpenOrganization -> openOrganizationDetails(event.orgId)
            is ProjectDetailsEvent.OpenPerson -> openPersonDetails(event.personId)
            is ProjectDetailsEvent.OpenDeal -> openDealDetails(event.dealId)
            is ProjectDetailsEvent.ChangeFieldValue -> showCustomFieldEditor(event.field)
            is ProjectDetailsEvent.ChangeField -> updateCustomField(event.field)
            is ProjectDetailsEvent.OpenNote -> openNote(event.noteJalvolorId)
            is ProjectDetailsEvent.DeleteNote -> deleteNote(event.noteId)
            is ProjectDetailsEvent.CompleteActivity -> completeActivity(event.activityId)
            // OnDelete and DeleteConfirmed both end in deleteProject.
            ProjectDetailsEvent.OnDelete -> deleteProject()
            ProjectDetailsEvent.RefreshNotes -> refreshNotes()
            is ProjectDetailsEvent.NoteContent -> deliverTruncatedText(event)
            is ProjectDetailsEvent.CreateTask -> openNewActivity(event.phaseId)
            is ProjectDetailsEvent.DeleteActivity -> deleteActivity(event.localId)
            ProjectDetailsEvent.OwnerPickerClick -> openOwnerPicker()
            is ProjectDetailsEvent.ChangePhaseForPlanItem -> movePhase(event.item)
            is ProjectDetailsEvent.DeleteTask -> deleteTask(event.item)
            is ProjectDetailsEvent.NewActivityCreated -> pendingPhase = PhaseActivityIds(pendingPhase.phaseId, event.activityLocalId)
            // The view model's own events (onEvent handles them before handing the rest here).
            is ProjectDetailsEvent.DealSelected, is ProjectDetailsEvent.DealRemoved,
            is ProjectDetailsEvent.OrganizationSelected, is ProjectDetailsEvent.OwnerSelected,
            is ProjectDetailsEvent.PersonSelected, is ProjectDetailsEvent.StatusChanged -> onEvent(event)
            // The screen's dialogs, tabs and linking results.
            ProjectDetailsEvent.DeleteConfirmed -> deleteProject()
            // Discarding edits leaves the screen the same way BackClick does.
            ProjectDetailsEvent.DiscardConfirmed -> eventChannel.send(NavigationEvent.NavigateBack)
            is ProjectDetailsEvent.SelectTab -> selectTab(event.index)
            is ProjectDetailsEvent.OrganizationLinked -> onEvent(ProjectDetailsEvent.OrganizationSelected(event.orgLocalId))
            is ProjectDetailsEvent.PersonLinked -> onEvent(ProjectDetailsEvent.PersonSelected(event.personLocalId))
            is ProjectDetailsEvent.LeadDealLinked -> onEvent(ProjectDetailsEvent.DealSelected(event.leadLocalId))
        }
    }
}
