package com.jalvolor.ui.activities.activitydetail.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activity5.Activity2 as PdActivity
import app.activity5.Guest
import app.filters.ProjectRemoteSource
import app.project.Project
import com.jalvolor.repositories.GuestRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The activity editor's state, shared by PdActivityDetailActivity and its rows (GuestsEntryContent,
 * ProjectLinkContent): the activity being edited, its guests, which the guest screen edits in the
 * session's GuestRepository cache, and the project it is linked to. Built with the screen's container,
 * as app/di/modules/ActivityDiModules builds it.
 */
class ActivityDetailViewModel(override val di: DI) : ViewModel(), DIAware {

    private val guestRepository: GuestRepository by instance()
    private val projectSource: ProjectRemoteSource by instance()

    private val activity = MutableLiveData<PdActivity>()
    private val project = mutableStateOf<Project?>(null)
    private var guests: List<Guest> = emptyList()
    private var saving = false

    fun observeEndTime(): LiveData<PdActivity> = activity

    fun observeProject(): State<Project?> = project

    /** Takes the loaded activity: its stored guests go to the cache the guest screen edits. */
    suspend fun setActivity(loaded: PdActivity) {
        guests = loaded.getId()?.let { guestRepository.loadInvitees(it) } ?: loaded.guests.orEmpty()
        guestRepository.setCachedInvitees(guests)
        activity.postValue(loaded)
    }

    /** Fetches the linked project, for its title; none when the server does not answer. */
    suspend fun loadProject(projectRemoteId: Long?) {
        project.value = projectRemoteId?.let { runCatching { projectSource.getProject(it) }.getOrNull() }
    }

    /** The guests the guest screen left in the cache become the activity's. */
    fun applyGuests(): List<Guest> {
        guests = guestRepository.getCachedInvitees()
        return guests
    }

    fun guests(): List<Guest> = guests

    fun isParticipantSelectionActive(): Boolean = guests.isNotEmpty()

    fun hasUnsavedChanges(): Boolean = guestRepository.getCachedInvitees() != guests

    fun isSaveInProgress(): Boolean = saving

    fun setSaveInProgress(inProgress: Boolean) {
        saving = inProgress
    }

    /** Drops guest edits that were not applied: the cache holds the activity's guests again. */
    fun discardChanges() {
        guestRepository.setCachedInvitees(guests)
    }
}
