/*
 * Pulls the recents change feed in pages of 100 and applies each page to the local repositories,
 * then saves the last feed timestamp as the starting point for the next run. syncRecents is the
 * main path. It holds a mutex, fires the change trigger, loops over pages, and hands each page's
 * lists to the sync helpers. Deletions are applied last, through syncDeletions. The fetch methods
 * only forward to the remote source and return its response without storing anything.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.activity5.Guest
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository
import app.data.repository.ActivityRepository
import app.data.repository.ActivityTypeRepository
import app.data.repository.DealFilterRepository
import app.data.repository.DealRepository
import app.data.repository.FileRepository
import app.data.repository.FilterRepository
import app.data.repository.NoteRepository
import app.data.repository.OrganizationFilterRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonFilterRepository
import app.data.repository.PersonRepository
import app.data.repository.PipelineRepository
import app.data.repository.ProductRepository
import app.files.LinkedFile
import app.filters.ChangesTrigger
import app.filters.RecentsRemoteSource
import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import app.recents.Deletion
import app.recents.LeadRecentEntity
import app.recents.Recents
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Deal
import com.jalvolor.models.Note
import com.jalvolor.models.PageResponse
import com.jalvolor.models.User
import com.jalvolor.sharedpreferences.main.SessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Fetches pages of recents, the server's change feed, and writes each object kind to its own local
 * repository. Dependencies are resolved through Kodein on first use, not at construction.
 */
class RecentsRepositoryImpl(override val di: DI) : DIAware {
    private val remote by instance<RecentsRemoteSource>()
    private val sessionPrefs by instance<SessionPrefs>()
    private val activityLocal by instance<ActivityRepository>()
    private val activityTypeLocal by instance<ActivityTypeRepository>()
    private val dealLocal by instance<DealRepository>()
    /**
     * Resolves the same untagged DealRepository binding as dealLocal; syncDeals writes through
     * this one and the other paths use dealLocal.
     */
    private val dealLocalV2 by instance<DealRepository>()
    private val filterLocal by instance<FilterRepository>()
    private val fileLocal by instance<FileRepository>()
    /**
     * The data-layer NoteRepository; the one on the next line is this package's NoteRepository,
     * written with its full name because the simple name is already taken by the import.
     */
    private val noteLocal by instance<NoteRepository>()
    private val noteRepository by instance<com.jalvolor.repositories.NoteRepository>()
    private val personLocal by instance<PersonRepository>()
    /**
     * Same untagged PersonRepository binding as personLocal; only syncPersons writes through it.
     */
    private val personLocalV2 by instance<PersonRepository>()
    private val organizationLocal by instance<OrganizationRepository>()
    private val pipelineLocal by instance<PipelineRepository>()
    private val userLocal by instance<ProductRepository>()
    private val filterOrgLocal by instance<OrganizationFilterRepository>()
    private val filterPersonsLocal by instance<PersonFilterRepository>()
    private val filterDealLocalDatasource by instance<DealFilterRepository>()
    private val participantsLocal by instance<ActivityParticipantRepository>()
    private val guestsLocal by instance<ActivityGuestRepository>()
    private val dispatcherProvider by instance<CoroutineContextProvider>()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val changesTrigger: ChangesTrigger by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    /**
     * Same CoroutineContextProvider binding as dispatcherProvider; used by syncAll and
     * fetchRecents.
     */
    private val coroutineContextProvider by instance<CoroutineContextProvider>()

    /**
     * Serializes syncRecents, so two runs never fetch with, or write, the stored timestamp at the
     * same time.
     */
    private val mutex = Mutex()

    /**
     * A lead carrying a dealId counts as linked; syncLeads deletes such leads locally instead of
     * storing them.
     */
    private fun isDealLinked(lead: LeadRecentEntity): Boolean {
        return lead.dealId != null
    }

    /**
     * Returns at once; the sync runs as a child of the caller's scope and is cancelled with it.
     */
    fun launchSync(scope: CoroutineScope) {
        scope.launch { syncRecents() }
    }

    suspend fun syncRecents() {
        // A second caller suspends here until the running sync, including its checkpoint write,
        // has finished.
        mutex.withLock {
            CrashReporter.logMessage(TAG, "Trigger changes from recents")
            changesTrigger.trigger()
            CrashReporter.logMessage(TAG, "Finished changes from recents")

            // Every page of this run is requested with this same stored timestamp, and only start
            // moves. A null value is passed to the server as is, and the new timestamp is saved
            // only after the loop.
            val timestamp: String? = sessionPrefs.getRecentsTimestamp()
            var page: PageResponse<Recents>? = null
            var nextCycleTimeStamp = timestamp
            var start = 0
            var pageCounter = 0
            val limit = 100

            CrashReporter.logMessage(TAG, "Requesting recents with timestamp: $timestamp")

            while (true) {
                // A null response ends the loop before start moves. The checkpoint then keeps the
                // timestamp of the last page already applied, or the stored one if none was.
                page = remote.fetchRecentsTimed(
                        start,
                        limit,
                        timestamp,
                        "activity,activityType,deal,file,filter,note,person,organization,pipeline,stage,user," +
                                "lead")
                        ?: break

                // Offsets run 0, 100, 200, and so on.
                start += limit
                // All of a page's writes run on the IO dispatcher inside one runInTransaction
                // call.
                withContext(dispatcherProvider.io()) {
                    transactionManager.runInTransaction {
                        // Order matters. Organizations come before persons, and activities before
                        // guests and participants, whose lookups by remote activity id need
                        // activities saved from this same page. Deletions run last, so an object
                        // that is both changed and deleted in one page ends up removed.
                        page?.data?.let { recents ->
                            syncActivities(recents.activities)
                            syncActivityTypes(recents.activityTypes)
                            syncDeals(recents.deals)
                            syncFiles(recents.files)
                            syncNotes(recents.notes)
                            syncOrganizations(recents.organizations)
                            syncPersons(recents.persons)
                            syncPipelines(recents.pipelines)
                            syncStages(recents.stages)
                            syncUsers(recents.users)
                            syncGuests(recents.guests.toList())
                            syncParticipants(recents.participants.toList())
                            syncLeads(recents.leads)
                            syncDeletions(recents.deletion)
                        }
                    }
                }

                // Checking if we should do a new request
                nextCycleTimeStamp = page?.data?.lastTimestamp ?: break
                // Post-increment compares the old count: pages 1 to 4 see 0 to 3 and continue, and
                // page 5 sees 4 and stops. One run therefore covers at most 5 pages, or 500 items
                // at limit 100.
                if (pageCounter++ >= 4 || page?.hasNextPage != true) {
                    break // Nothing to do anymore, no more recents to sync
                }
            }

            // Store the check point where we finished.
            CrashReporter.logMessage(TAG, "Recents finished with timestamp: $nextCycleTimeStamp")
            // Both preferences get the same value; when nothing was fetched, this is the value
            // read at the start, possibly null.
            sessionPrefs.setRecentsTimestamp(nextCycleTimeStamp)
            sessionPrefs.setSyncCheckpoint(nextCycleTimeStamp)
        }
    }

    /**
     * Runs syncRecents through launchWithHandler within the IO context from
     * coroutineContextProvider.
     */
    suspend fun syncAll() {
        withContext(coroutineContextProvider.io()) {
            launchWithHandler {
                syncRecents()
            }
        }
    }

    /**
     * Deletes the local entities listed in the recents deletions.
     *
     * IF DELETE ISN'T COVERED HERE IT'S NOT DELETED
     *
     */
    suspend fun syncDeletions(deletions: List<Deletion>) {
        // Entity names that match no branch are skipped. Each branch casts the id, to String for
        // leads and to Long for everything else, so an id of another type throws a
        // ClassCastException out of the loop and out of the page's transaction block.
        deletions.forEach { deletion ->
            val entityName = deletion.entity
            val entityId = deletion.id
            when (entityName) {
                "activity" -> {
                    activityLocal.delete(entityId as Long)
                }

                "filter" -> {
                    filterLocal.delete(entityId as Long)
                }

                "person" -> {
                    personLocal.delete(entityId as Long)
                }

                "pipeline" -> {
                    pipelineLocal.deletePipeline(entityId as Long)
                }

                "deal" -> {
                    dealLocal.delete(entityId as Long)
                }

                "file" -> {
                    fileLocal.deleteByLocalId(entityId as Long)
                }

                "lead" -> {
                    leadDetailsRepository.deleteLead(entityId as String)
                }

                "note" -> {
                    noteLocal.delete(entityId as Long)
                }

                "user" -> {
                    userLocal.deleteUser(entityId as Long)
                }

                "stage" -> {
                    pipelineLocal.deleteStage(entityId as Long)
                }

                "organization" -> {
                    // Organizations are not deleted directly; syncOrganization checks their local
                    // state first.
                    syncOrganization(organizationId = entityId as Long)
                }

                "activityType" -> {
                    activityTypeLocal.deleteById(entityId as Long)
                }
            }
        }
    }

    /**
     * Deletes only an organization that exists locally and is not already flagged deleted; a
     * missing or flagged one is left untouched.
     */
    suspend fun syncOrganization(organizationId: Long) {
        val organization = organizationLocal.getByJalvolorId(organizationId)
        if(organization != null && !organization.isDeleted()) {
            organizationLocal.deleteByJalvolorId(organizationId)
        }
    }

    /**
     * Switches to IO and always passes true as the fifth argument of fetchRecentsFiltered; the
     * page is returned, not stored.
     */
    suspend fun fetchRecents(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        item: String? = null,
        currentUserOnly: Boolean? = null,
        activityIsDone: Boolean? = null,
        dealStatus: String? = null,
    ) = withContext(coroutineContextProvider.io()) {
        return@withContext remote.fetchRecentsFiltered(start, limit, sinceTimestamp, item, true, currentUserOnly, activityIsDone, dealStatus)
    }

    /**
     * Same parameters as fetchRecents, but calls fetchRecentsTimed on the caller's context,
     * without the fixed true argument.
     */
    suspend fun fetchRecentsRemote(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        item: String? = null,
        currentUserOnly: Boolean? = null,
        activityIsDone: Boolean? = null,
        dealStatus: String? = null,
    ) = remote.fetchRecentsTimed(start, limit, sinceTimestamp, item, currentUserOnly, activityIsDone, dealStatus)

    /**
     * Direct pass-through to getRecentsSince; start defaults to 0 and limit to 100.
     */
    suspend fun fetchActivityPage(start: Int = 0, limit: Int = 100, sinceTimestamp: String) = remote.getRecentsSince(start, limit, sinceTimestamp)

    suspend fun fetchRecentsPage(
        start: Int,
        limit: Int,
        sinceTimestamp: String,
    ) = remote.getRecentItems(start, limit, sinceTimestamp)

    /**
     * Fills each linked reference's local id from its jalvolorId, in place. A null reference is
     * skipped, and a reference whose jalvolorId is null or has no local match gets a null id.
     */
    suspend fun syncFile(pdFile: LinkedFile) {
        pdFile.activityId?.id = pdFile.activityId?.jalvolorId?.let {
            activityLocal.getLocalIdByJalvolorId(it)
        }
        pdFile.dealId?.id = pdFile.dealId?.jalvolorId?.let {
            dealLocal.findByJalvolorId(it)?.localId
        }
        pdFile.orgId?.id = pdFile.orgId?.jalvolorId?.let {
            organizationLocal.getByJalvolorId(it)?.id
        }
        pdFile.personId?.id = pdFile.personId?.jalvolorId?.let {
            personLocal.getByJalvolorId(it)?.id
        }
    }

    suspend fun syncActivities(activities: List<Activity2>) {
        // Empty lists return early here and in the other list helpers, so an empty page section
        // makes no repository call.
        if (activities.isEmpty()) return
        activityLocal.saveActivities(activities)
    }

    suspend fun syncActivityTypes(activityTypes: List<ActivityTypeModel>) {
        if (activityTypes.isEmpty()) return
        activityTypeLocal.insertAll(activityTypes)
    }

    suspend fun syncOrganizations(organizations: List<Organization>) {
        if (organizations.isEmpty()) return
        // Filter cleanup runs after the upsert, one call per organization.
        organizationLocal.upsertAll(organizations)
        organizations.forEach { organization ->
            filterOrgLocal.removeOrganizationFromFilters(organization)
        }
    }

    suspend fun syncPersons(persons: List<Person>) {
        if (persons.isEmpty()) return
        // Organizations embedded in persons are upserted first; persons without one contribute
        // nothing to this list.
        organizationLocal.upsertAll(persons.mapNotNull { it.organization })
        personLocalV2.upsertPersons(persons)
        persons.forEach { person ->
            filterPersonsLocal.removePersonFromFilters(person)
        }
    }

    suspend fun syncPipelines(pipelines: List<Pipeline>) {
        if (pipelines.isEmpty()) return
        pipelineLocal.upsertPipelines(pipelines)
    }

    suspend fun syncStages(stages: List<PipelineStage>) {
        if (stages.isEmpty()) return
        pipelineLocal.upsertStages(stages)
    }

    suspend fun syncUsers(users: List<User>) {
        if (users.isEmpty()) return
        userLocal.insertUsers(users)
    }

    /**
     * Each pair is a remote activity id and its guests. Activities not found locally are skipped,
     * and for found ones the stored guest list is replaced, not merged.
     */
    private suspend fun syncGuests(guests: List<Pair<Long, List<Guest>>>) {
        guests.forEach { guest: Pair<Long, List<Guest>> ->
            val (activityId, guestList) = guest
            activityLocal.getActivityByRemoteId(activityId)?.id?.let { activityLocalId: Long ->
                guestsLocal.replaceGuests(activityLocalId, guestList)
            }
        }
    }

    /**
     * Local ids are resolved before the upsert, so files are stored with links to the activities,
     * deals, organizations and persons saved earlier in this page.
     */
    private suspend fun syncFiles(files: List<LinkedFile>) {
        if (files.isEmpty()) return
        files.forEach { file ->
            syncFile(file)
        }
        fileLocal.upsertAll(files)
    }

    private suspend fun syncNotes(notes: List<Note>) {
        if (notes.isEmpty()) return
        noteRepository.storeEntities(notes)
    }

    /**
     * Same lookup as syncGuests: unknown activities are skipped, and known ones get their
     * participant list replaced.
     */
    private suspend fun syncParticipants(participants: List<Pair<Long, List<Person>>>) {
        participants.forEach { participant ->
            val (activityId, participantList) = participant
            activityLocal.getActivityByRemoteId(activityId)?.id?.let { activityLocalId: Long ->
                participantsLocal.replaceParticipants(activityLocalId, participantList)
            }
        }
    }

    private suspend fun syncDeals(deals: List<Deal>) {
        if (deals.isEmpty()) return
        dealLocalV2.saveDeals(deals)
        deals.forEach { deal ->
            filterDealLocalDatasource.removeDealFromFilters(deal)
        }
    }

    /**
     * Leads linked to a deal are deleted locally by jalvolorId; the rest are converted with
     * Lead.fromModel and persisted with their graph.
     */
    private suspend fun syncLeads(leads: List<LeadRecentEntity>) {
        leads.forEach { lead ->
            if (isDealLinked(lead))
                leadDetailsRepository.deleteLead(lead.jalvolorId)
            else
                leadDetailsRepository.persistLeadGraph(Lead.fromModel(lead))
        }
    }

    private companion object {
        /**
         * Tag for the CrashReporter messages written during syncRecents.
         */
        const val TAG = "SYNC_3_0_RECENTS"
    }
}
