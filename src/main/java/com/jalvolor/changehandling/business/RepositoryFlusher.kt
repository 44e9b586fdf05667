/*
 * Pushes the pending changes of nine repositories one after another, in a fixed order. The order
 * is organizations, persons, deals and leads, then activities, notes, files, mail and deal
 * participants. Each repository comes from the Kodein container. Execution is serialized on the
 * instance, so overlapping calls cannot interleave pushes.
 */
package com.jalvolor.changehandling.business

import com.jalvolor.repositories.DealParticipantsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl as LeadChangesRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import usecases.OfflineChangeUseCase

class RepositoryFlusher(override val di: DI) : OfflineChangeUseCase, DIAware {

    /**
     * The Kodein instance() delegates resolve their bindings lazily, on first access inside
     * execute, not when the flusher is constructed.
     */
    private val organizationRepository: OrganizationRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val activityRepository: PdActivityRepository by instance()
    private val noteRepository: NoteRepository by instance()
    private val fileRepository: PdFileRepository by instance()
    private val mailRepository: EmailRepository by instance()
    private val participantRepo: DealParticipantsRepository by instance()
    private val leadRepository: LeadChangesRepositoryImpl by instance()

    /**
     * Locks on this RepositoryFlusher, so a second thread that calls execute on the same object
     * waits until the first run has pushed every repository.
     */
    @Synchronized
    override fun execute() {
        // The pushes run strictly in this written order. If one push throws, the repositories
        // after it are not pushed during this run.
        organizationRepository.pushChanges()
        personRepository.pushChanges()
        dealRepository.pushChanges()
        leadRepository.pushChanges()
        activityRepository.pushChanges()
        noteRepository.pushChanges()
        fileRepository.pushChanges()
        mailRepository.pushChanges()
        participantRepo.pushChanges()
    }
}
