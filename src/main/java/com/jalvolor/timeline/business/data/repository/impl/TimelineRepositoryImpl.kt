/*
 * Loads one page of an entity's timeline from the remote source on the IO dispatcher, stores its
 * contents locally, and reports whether more pages follow. hasMoreTimelineEntries turns the local
 * entity id into a remote id according to the entity type and fetches the page. It then passes the
 * page to saveTimeline, or to saveTimelineByRemoteId for leads, which write activities, notes,
 * files and emails through the repositories inside transactions. Dependencies come lazily from the
 * Kodein container, and exceptionHandler is added to the coroutine context of the fetch.
 */
package com.jalvolor.timeline.business.data.repository.impl

import app.activity5.Activity2 as Activity
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CommentSummaryModel
import com.jalvolor.models.Note
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.repositories.LeadRepository as LeadDetailsRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.PdFileRepository
import app.data.repository.DealRepository as DealLocalDatasource
import app.currency.IdLookupRepository as OrganizationLocalDatasource
import app.currency.PersonRepository as PersonLocalDatasource
import app.data.repository.TimelineRepository2 as TimelineRepository
import app.domain.RecordType
import app.email.EmailMessage
import app.files.LinkedFile
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.filters.TimelineRemoteSource as TimelineRemoteDataSource
import timeline.TimelinePageRemote
import app.peltelor.NoteCommentSaver as UpdateSummaryCommentsUseCase

/**
 * Implementation for [TimelineRepository].
 */
class TimelineRepositoryImpl(override val di: DI): TimelineRepository, DIAware {
    private val timelineRemoteDataSoure: TimelineRemoteDataSource by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val activityRepository: PdActivityRepository by instance()
    private val noteRepo: NoteRepository by instance()
    private val fileRepository: PdFileRepository by instance()
    private val repositorySummary: UpdateSummaryCommentsUseCase by instance()
    private val dealLocalDatasource: DealLocalDatasource by instance()
    private val personLocalDatasource: PersonLocalDatasource by instance()
    private val organizationLocalDatasource: OrganizationLocalDatasource by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val networkUtils: NetworkUtils by instance()

    private val emailRepository: EmailRepository by instance()

    /**
     * Forwards whatever exception it receives to CrashReporter.logError and is combined with
     * Dispatchers.IO in hasMoreTimelineEntries.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    /**
     * Each activity gets its own transaction rather than one for the whole list, and a null list
     * stores nothing.
     */
    private suspend fun saveActivities(activities: List<Activity>?) {
        activities?.forEach { activity ->
            transactionManager.runInTransaction {
                activityRepository.storeEntity(activity)
            }
        }
    }

    private suspend fun saveNotes(notes: List<Note>?) {
        notes?.forEach { note ->
            transactionManager.runInTransaction {
                // The summary holds the comment count and the commenter ids, with duplicates
                // dropped by toSet. It is saved only when getData() is non-null, under that value
                // converted with toLong(). The note itself is stored either way, in the same
                // transaction.
                val countUserModel = CommentSummaryModel(note.getCommentsCount(), note.getCommentedUsersIds().toSet())
                note.getData()?.let { noteId ->
                    repositorySummary.saveComment(
                        noteId.toLong(),
                        countUserModel
                    )
                }
                noteRepo.storeEntity(note)
            }
        }
    }

    /**
     * Unlike activities and notes, the whole file list is synced in a single transaction, and a
     * null list still opens a transaction that does nothing.
     */
    private suspend fun saveFiles(files: List<LinkedFile>?) {
        transactionManager.runInTransaction {
            files?.let { fileRepository.syncFileReferences(it) }
        }
    }

    /**
     * Emails are saved against the given record type and entity id, and a null list writes
     * nothing.
     */
    suspend fun saveEmails(emails: List<EmailMessage>?, type: RecordType, entityId: Long) {
        transactionManager.runInTransaction {
            emails?.let { emailRepository.saveEmailsForEntity(it, type, entityId) }
        }
    }

    private suspend fun saveTimeline(
        model: TimelinePageRemote?,
        timelineType: RecordType,
        remoteId: Long,
        forCallSummary: Boolean
    ) {
        saveActivities(model?.activities)
        // A call-summary load keeps only the activities, so notes, files and emails from the same
        // page are not written.
        if (forCallSummary) return

        saveNotes(model?.notes)
        saveFiles(model?.files)
        saveEmails(model?.emails, timelineType, remoteId)
    }

    private suspend fun saveTimelineByRemoteId(
        model: TimelinePageRemote?,
        timelineType: RecordType,
        remoteId: String
    ) {
        // The remote string id is mapped to a local lead, which getOrCreateLead may create. If no
        // lead or local id comes back, nothing from the page is saved. Emails here are keyed by
        // the local id, whereas saveTimeline uses the remote id, and files are never saved on this
        // path.
        val leadLocalEntity = leadDetailsRepository.getOrCreateLead(remoteId)
        val localId = leadLocalEntity?.getId() ?: return

        saveActivities(model?.activities)
        saveNotes(model?.notes)
        saveEmails(model?.emails, timelineType, localId.toLong())
    }

    /**
     * Every entity type other than DEAL, ORG and LEAD maps to RecordType.PERSON.
     */
    private fun toTimelineType(entityType: AnalyticsEntityType) = when (entityType) {
        AnalyticsEntityType.DEAL -> RecordType.DEAL
        AnalyticsEntityType.ORG -> RecordType.ORGANIZATION
        AnalyticsEntityType.LEAD -> RecordType.LEAD
        else -> RecordType.PERSON
    }

    /**
     * Returns true without fetching when the entity type is unsupported or no remote id can be
     * found locally. For example, a deal whose local record has no jalvolorId answers true.
     * Otherwise the answer comes from the fetched page.
     */
    override suspend fun hasMoreTimelineEntries(
        start: Int,
        entityLocalId: Long,
        entityType: AnalyticsEntityType,
        timelineLimit: Int
    ) = withContext(Dispatchers.IO + exceptionHandler) {
        // The deal, organization and person branches share the same pattern. Each resolves the
        // remote id, fetches timelineLimit entries from start, saves them with forCallSummary
        // false, and yields the page for the final check.
        val timelineRemote = when (entityType) {
            AnalyticsEntityType.DEAL -> {
                val id = dealLocalDatasource.findByLocalId(entityLocalId)?.jalvolorId
                    ?: return@withContext true
                // The same remote id is used for the request and as the entity id under which the
                // page's emails are stored.
                val remote = timelineRemoteDataSoure.fetchDealTimeline(id.toLong(), start, timelineLimit)
                saveTimeline(remote, toTimelineType(entityType), id.toLong(), false)
                remote
            }
            AnalyticsEntityType.ORG -> {
                val id = organizationLocalDatasource.findByLocalId(entityLocalId)?.getJalvolorId()
                    ?: return@withContext true
                val remote = timelineRemoteDataSoure.fetchOrganizationTimeline(id.toLong(), start, timelineLimit)
                saveTimeline(remote, toTimelineType(entityType), id.toLong(), false)
                remote
            }
            AnalyticsEntityType.PERSON -> {
                val id = personLocalDatasource.findByLocalId(entityLocalId)?.getJalvolorId()
                    ?: return@withContext true
                val remote = timelineRemoteDataSoure.loadTimelineForPerson(id.toLong(), start, timelineLimit)
                saveTimeline(remote, toTimelineType(entityType), id.toLong(), false)
                remote
            }
            AnalyticsEntityType.LEAD -> {
                // The remote timeline for a lead is requested by its jalvolorId string rather
                // than a numeric id.
                val leadId = leadDetailsRepository.findLocalLeadByLocalId(entityLocalId)?.getData()
                    ?: return@withContext true
                val remote = timelineRemoteDataSoure.loadTimelineForLead(leadId, start, timelineLimit)
                saveTimelineByRemoteId(remote, toTimelineType(entityType), leadId)
                remote
            }
            else -> return@withContext true
        }
        // The page's own answer: true when the server says more entries follow; null when the load
        // failed or the answer did not say, which the paging treats as the end.
        timelineRemote?.moreItemsInCollection
    }
}
