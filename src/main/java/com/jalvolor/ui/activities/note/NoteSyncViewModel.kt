/*
 * Backs a note screen. It builds new notes linked to a deal, lead, person, organization or
 * project, loads existing notes by local id, and saves or deletes the current note through
 * NoteRepository, reporting each result through getValue() on the main dispatcher. The note itself
 * is held by NotePresenter: setNote stores it and getNote reads it back before saving or
 * discarding. Each link method, and each load that yields a non-null note, hands the note to
 * syncLinkedEntities, which asks nordeFenUseCase to sync followers for every linked entity that
 * has both ids. Background work runs in one private scope on the io context, and clear cancels it.
 */
package com.jalvolor.ui.activities.note

import android.os.Bundle
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.EntityDao as UserRepository
import app.peltelor.NoteCommentSaver as UpdateSummaryCommentsUseCase
import app.models.organization.Person
import core.datetime.JalvolorDateTime
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import app.lead2.Lead
import analytics3.CrashReporter
import app.currency.RecordSyncRepository as GetPermittedUsersUseCase
import com.jalvolor.base.business.data.session.SessionTools
import app.session.SessionDependencies

class NoteSyncViewModel(
    session: SessionDependencies,
    savedState: Bundle?,
    userRepository: UserRepository,
    private val nordeFenUseCase: GetPermittedUsersUseCase,
    updateSummaryCommentsUseCase: UpdateSummaryCommentsUseCase,
    private val noteRepository: NoteRepository,
    private val dealRepository: DealRepository,
    private val leadRepository: LeadRepository,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
) : NotePresenter(
    session = session,
    savedState = savedState,
    userRepository = userRepository,
    nordeFenUseCase = nordeFenUseCase,
    updateSummaryCommentsUseCase = updateSummaryCommentsUseCase,
    noteRepository = noteRepository,
    coroutineContextProvider = coroutineContextProvider,
) {

    /**
     * Added to the scope's context, so it is the fallback for a failing root coroutine of that
     * scope whose own context supplies no other handler.
     */
    private val exceptionHandler = NoteCoroutineExceptionHandler(
        key = CoroutineExceptionHandler.Key,
    )

    /**
     * No Job is given, so CoroutineScope adds one. Clear cancels that Job, which stops every
     * coroutine launched here and makes any later launch in this scope cancel at once.
     */
    private val scope: CoroutineScope = CoroutineScope(
        context = coroutineContextProvider.io + exceptionHandler
    )

    /**
     * All ids are read from the note before launching, so the coroutine works on these captured
     * values and later changes to the note do not reach it.
     */
    private fun syncLinkedEntities(note: Note) {
        val deal: Deal? = note.getDeal()
        val dealLocalId = deal?.localId
        val dealRemoteId = deal?.jalvolorId

        val lead: Lead? = note.getLead()
        val leadLocalId = lead?.getId()
        val leadRemoteId = lead?.getData()

        val person = note.getPerson()
        val personLocalId = person?.id
        val personRemoteId = person?.jalvolorId

        val organization = note.getOrganization()
        val organizationLocalId = organization?.id
        val organizationRemoteId = organization?.jalvolorId

        // Example: a note from linkPerson whose person has an organization leaves the deal and
        // lead ids null. Only syncPersonFollowers and then syncOrganizationFollowers can run, and
        // each runs only if that entity has both ids.
        scope.launchWithDefaultHandler {
            // The first failure is reported and stops the remaining entities.
            try {
                // An entity is skipped unless both of its ids are non-null. A note with no links
                // still launches a coroutine, which makes no calls.
                if (dealLocalId != null && dealRemoteId != null) {
                    nordeFenUseCase.syncDealFollowers(dealLocalId, dealRemoteId)
                }
                if (leadLocalId != null && leadRemoteId != null) {
                    nordeFenUseCase.syncLeadFollowers(leadLocalId, leadRemoteId)
                }
                if (personLocalId != null && personRemoteId != null) {
                    nordeFenUseCase.syncPersonFollowers(personLocalId, personRemoteId)
                }
                if (organizationLocalId != null && organizationRemoteId != null) {
                    nordeFenUseCase.syncOrganizationFollowers(organizationLocalId, organizationRemoteId)
                }
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    override fun saveNote() {
        scope.launchWithDefaultHandler {
            // With no current note, the coroutine ends without calling the view.
            val note = getNote() ?: return@launchWithDefaultHandler

            // A note the server already holds is updated; one still pending its create is created.
            if (!note.isPendingCreate()) {
                // Each emitted result is reported on the main dispatcher, and a newer emission
                // cancels the delivery of an older one still in progress. A null or failed result
                // is reported as false.
                noteRepository.updateNote(note).collectLatest { result ->
                    withContext(coroutineContextProvider.main) {
                        // If getValue() returns null, the result is not reported anywhere.
                        getValue()?.onNoteUpdated(result?.isSuccessful() == true)
                    }
                }
            } else {
                noteRepository.createNote(note).collectLatest { result ->
                    withContext(coroutineContextProvider.main) {
                        getValue()?.onNoteCreated(result?.isSuccessful() == true)
                    }
                }
            }
        }
    }

    override fun discardNote() {
        scope.launchWithDefaultHandler {
            val note = getNote() ?: return@launchWithDefaultHandler
            // Follows the same pattern as saving: a missing note does nothing, and onNoteDeleted
            // gets true only for a non-null, successful result.
            noteRepository.deleteNote(note).collectLatest { result ->
                withContext(coroutineContextProvider.main) {
                    getValue()?.onNoteDeleted(result?.isSuccessful() == true)
                }
            }
        }
    }

    override fun linkDeal(dealSqlId: Long) {
        // Runs on the main dispatcher and switches to io only for the lookup, so setNote and the
        // sync launch happen on main.
        scope.launchOnDispatcherWithDefaultHandler(
            dispatcher = coroutineContextProvider.main,
        ) {
            val deal = withContext(coroutineContextProvider.io) {
                dealRepository.getByLocalId(localId = dealSqlId)
            }
            // The Note arguments here and in the other link methods keep one order: deal, lead,
            // person, organization, project id, then the current time in seconds. A missing deal
            // still yields a note, with deal, person and organization all null.
            val note = Note(
                ModelData(null),
                null,
                true,
                deal,
                null,
                deal?.person,
                deal?.organization,
                null,
                JalvolorDateTime.now().timeInSeconds,
                0,
                emptyList(),
                0L,
            ).apply {
                // currentUserId() is null when the presenter's owner is not SessionTools, and that
                // null is passed on as the owner.
                setOwnerJalvolorId(currentUserId())
            }
            setNote(note)
            syncLinkedEntities(note = note)
        }
    }

    override fun loadNoteByLocalId(noteLocalId: Long) {
        scope.launchWithDefaultHandler {
            // Every emission replaces the note, a null one included, but only a non-null note
            // starts a follower sync. setNote runs here on the scope's io context.
            noteRepository.getNoteByLocalId(localId = noteLocalId).collectLatest { note ->
                setNote(note)
                if (note != null) {
                    syncLinkedEntities(note = note)
                }
            }
        }
    }

    /**
     * As a suspend function it runs in the caller's context, so clear does not cancel it; only the
     * sync it starts uses the scope. With only a project id set, syncLinkedEntities finds no ids
     * and makes no sync calls.
     */
    override suspend fun linkProject(projectJalvolorId: Long) {
        val note = Note(
            ModelData(null),
            null,
            true,
            null,
            null,
            null,
            null,
            projectJalvolorId,
            JalvolorDateTime.now().timeInSeconds,
            0,
            emptyList(),
            0L,
        ).apply {
            setOwnerJalvolorId(currentUserId())
        }
        setNote(note)
        syncLinkedEntities(note = note)
    }

    override fun linkPerson(personSqlId: Long) {
        scope.launchOnDispatcherWithDefaultHandler(dispatcher = coroutineContextProvider.main) {
            // This lookup runs on Dispatchers.IO. When the person has an organization, that
            // organization is linked too.
            val person = withContext(Dispatchers.IO) {
                personRepository.getByLocalId(localId = personSqlId)
            }
            val note = Note(
                ModelData(null),
                null,
                true,
                null,
                null,
                person,
                person?.organization,
                null,
                JalvolorDateTime.now().timeInSeconds,
                0,
                emptyList(),
                0L,
            ).apply {
                setOwnerJalvolorId(currentUserId())
            }
            setNote(note)
            syncLinkedEntities(note = note)
        }
    }

    override fun linkOrganization(orgSqlId: Long) {
        scope.launchOnDispatcherWithDefaultHandler(
            dispatcher = coroutineContextProvider.main,
        ) {
            val organization = withContext(Dispatchers.IO) {
                organizationRepository.getByLocalId(localId = orgSqlId)
            }
            val note = Note(
                ModelData(null),
                null,
                true,
                null,
                null,
                null,
                organization,
                null,
                JalvolorDateTime.now().timeInSeconds,
                0,
                emptyList(),
                0L,
            ).apply {
                setOwnerJalvolorId(currentUserId())
            }
            setNote(note)
            syncLinkedEntities(note = note)
        }
    }

    /**
     * Also a suspend function, like linkProject: only the lookup moves to the provider's io
     * context, and the rest runs in the caller's context.
     */
    override suspend fun linkLead(leadLocalId: Long) {
        val lead = withContext(coroutineContextProvider.io) {
            leadRepository.getLeadByLocalId(localId = leadLocalId)
        }
        // Contacts carrying Long.MAX_VALUE as their id are not linked to the note.
        val leadPerson: Person? = lead?.person.takeIf {
            lead?.person?.jalvolorId != Long.MAX_VALUE
        }
        val leadOrganization = lead?.organization.takeIf {
            lead?.organization?.jalvolorId != Long.MAX_VALUE
        }
        // Example: a lead whose person has jalvolorId Long.MAX_VALUE and whose organization has 7
        // yields a note linking only the lead and that organization. A null lead leaves lead,
        // person and organization all null.
        val note = Note(
            ModelData(null),
            null,
            true,
            null,
            lead,
            leadPerson,
            leadOrganization,
            null,
            JalvolorDateTime.now().timeInSeconds,
            0,
            emptyList(),
            0L,
        ).apply {
            setOwnerJalvolorId(currentUserId())
        }
        setNote(note)
        syncLinkedEntities(note = note)
    }

    /** The signed-in user of the presenter's session, who owns each new note. */
    private fun currentUserId(): Long? = (getOwner() as? SessionTools)?.userId

    override fun clear() {
        super.clear()
        // The parent is cleared before the scope is cancelled. Cancelling stops any saves,
        // deletes, loads and syncs still running in this scope, so their pending view callbacks
        // cannot resume.
        scope.coroutineContext.cancel()
    }
}
