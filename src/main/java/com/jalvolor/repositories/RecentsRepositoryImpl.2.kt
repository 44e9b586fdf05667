package com.jalvolor.repositories

import activities.Activity
import activities.ActivityGuest
import activities.ActivityType
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.asyncWorker
import com.jalvolor.datasource.local.DealLocalDatasource
import com.jalvolor.datasource.local.FilterDealsLocalDataSource
import com.jalvolor.datasource.local.FilterOrganizationLocalDataSource
import com.jalvolor.datasource.local.FilterPersonsLocalDataSource
import com.jalvolor.datasource.local.FiltersLocalDataSource
import com.jalvolor.datasource.local.NoteLocalDatasource
import com.jalvolor.datasource.local.OrganizationLocalDatasource
import com.jalvolor.datasource.local.PdActivitiesLocalDatasource
import com.jalvolor.datasource.local.PdActivityGuestsLocalDatasource
import com.jalvolor.datasource.local.PdActivityParticipansLocalDatasource
import com.jalvolor.datasource.local.PdActivityTypeDatabaseDatasource
import com.jalvolor.datasource.local.PdFileLocalDataSource
import com.jalvolor.datasource.local.PersonLocalDatasource
import com.jalvolor.datasource.local.PipelinesLocalDatasource
import com.jalvolor.datasource.local.UserLocalDatasource
import app.filters.ChangesTrigger
import com.jalvolor.datasource.remote.RecentsRemoteDatasource
import com.jalvolor.models.Deal
import com.jalvolor.models.Note
import com.jalvolor.models.PageResponse
import com.jalvolor.models.User
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import contacts.Organization
import app.models.organization.Person
import app.files.FileBase
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import leads.LeadEntity
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.Pipeline
import pipelines.Stage
import app.recents.Deletion
import app.recents.LeadRecentEntity
import app.recents.Recents

/**
 * Handles syncing of recent changes from the backend.
 *
 */
class RecentsRepositoryImpl(override val di: DI) : DIAware {
    private val remote by instance<RecentsRemoteDatasource>()
    private val sessionPrefs by instance<SessionPrefs>()
    private val activityLocal by instance<PdActivitiesLocalDatasource>()
    private val activityTypeLocal by instance<PdActivityTypeDatabaseDatasource>()
    private val dealLocal by instance<DealLocalDatasource>()
    private val dealLocalV2 by instance<DealLocalDatasource>()
    private val filterLocal by instance<FiltersLocalDataSource>()
    private val fileLocal by instance<PdFileLocalDataSource>()
    private val noteLocal by instance<NoteLocalDatasource>()
    private val noteRepository by instance<NoteRepository>()
    private val personLocal by instance<PersonLocalDatasource>()
    private val personLocalV2 by instance<PersonLocalDatasource>()
    private val organizationLocal by instance<OrganizationLocalDatasource>()
    private val pipelineLocal by instance<PipelinesLocalDatasource>()
    private val userLocal by instance<UserLocalDatasource>()
    private val filterOrgLocal by instance<FilterOrganizationLocalDataSource>()
    private val filterPersonsLocal by instance<FilterPersonsLocalDataSource>()
    private val filterDealLocalDatasource by instance<FilterDealsLocalDataSource>()
    private val participantsLocal by instance<PdActivityParticipansLocalDatasource>()
    private val guestsLocal by instance<PdActivityGuestsLocalDatasource>()
    private val dispatcherProvider by instance<CoroutineContextProvider>()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val changesTrigger: ChangesTrigger by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val coroutineContextProvider by instance<CoroutineContextProvider>()

    private val mutex = Mutex()

    private fun isDealLinked(lead: LeadRecentEntity): Boolean {
        return lead.dealId != null
    }

    suspend fun syncRecents() {
        // The mutex makes overlapping calls run one after another, so two syncs never page through
        // recents at once or write the checkpoint out of order.
        mutex.withLock {
            CrashReporter.logMessage(TAG, "Trigger changes from recents")
            // Pending changes are triggered before any remote data is pulled and written below.
            changesTrigger.trigger()
            CrashReporter.logMessage(TAG, "Finished changes from recents")

            val timestamp: String? = sessionPrefs.getRecentsTimestamp()
            var page: PageResponse<Recents>? = null
            // Starts as the stored timestamp. If the first request returns null, or a page has no
            // nextTimestamp, the loop breaks without advancing it, so the last value reached
            // (possibly the old one) is what gets stored.
            var nextCycleTimeStamp = timestamp
            var start = 0
            var pageCounter = 0
            val limit = 100

            CrashReporter.logMessage(TAG, "Requesting recents with timestamp: $timestamp")

            while (true) {
                // Every page is requested with the same starting timestamp. Paging moves only
                // through start: 0, 100, 200 and so on.
                page = remote.getRecents(
                        start,
                        limit,
                        timestamp,
                        "activity,activityType,deal,file,filter,note,person,organization,pipeline,stage,user," +
                                "lead")
                        ?: break

                start += limit
                withContext(dispatcherProvider.io()) {
                    // Each page is written in its own transaction. Pages already committed stay
                    // saved if a later page fails.
                    transactionManager.runInTransaction {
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
                            // Deletions run last, so an item both changed and deleted in the same
                            // page ends up removed.
                            syncDeletions(recents.deletions)
                        }
                    }
                }

                // Checking if we should do a new request
                nextCycleTimeStamp = page.data.nextTimestamp ?: break
                // The counter is compared before it is incremented, so at most 5 pages (500 items)
                // are read per call. The stored checkpoint lets the next call continue from there.
                if (pageCounter++ >= 4 || !page.hasMore) {
                    break // Nothing to do anymore, no more recents to sync
                }
            }

            // Store the check point where we finished.
            CrashReporter.logMessage(TAG, "Recents finished with timestamp: $nextCycleTimeStamp")
            // The recents timestamp and the sync checkpoint are always set to the same value.
            sessionPrefs.setRecentsTimestamp(nextCycleTimeStamp)
            sessionPrefs.setSyncCheckpoint(nextCycleTimeStamp)
        }
    }

    suspend fun syncAll() {
        withContext(coroutineContextProvider.background()) {
            asyncWorker {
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
        // Item names not listed below are ignored, and those entities stay in local storage.
        deletions.forEach { deletion ->
            val entityName = deletion.item
            val entityId = deletion.id
            // Lead ids are cast to String and all other ids to Long. An id of the other type
            // throws ClassCastException, which aborts the surrounding page transaction.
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
                    fileLocal.delete(entityId as Long)
                }

                "lead" -> {
                    leadDetailsRepository.deleteLead(entityId as String)
                }

                "note" -> {
                    noteLocal.delete(entityId as Long)
                }

                "user" -> {
                    userLocal.delete(entityId as Long)
                }

                "stage" -> {
                    pipelineLocal.deleteStage(entityId as Long)
                }

                "organization" -> {
                    // Organizations are removed through syncOrganization, which deletes only a
                    // stored row not already flagged as deleted.
                    syncOrganization(organizationId = entityId as Long)
                }

                "activityType" -> {
                    activityTypeLocal.delete(entityId as Long)
                }
            }
        }
    }

    suspend fun syncOrganization(organizationId: Long) {
        val organization = organizationLocal.findByRemoteId(organizationId)
        // A missing organization, or one whose isDeleted is set, is left untouched.
        if(organization != null && !organization.isDeleted) {
            organizationLocal.delete(organizationId)
        }
    }

    suspend fun fetchRecents(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        item: String? = null,
        currentUserOnly: Boolean? = null,
        activityIsDone: Boolean? = null,
        dealStatus: String? = null,
    ) = withContext(coroutineContextProvider.background()) {
        return@withContext remote.requestRecents(start, limit, sinceTimestamp, item, true, currentUserOnly, activityIsDone, dealStatus)
    }

    suspend fun fetchRecentsRemote(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        item: String? = null,
        currentUserOnly: Boolean? = null,
        activityIsDone: Boolean? = null,
        dealStatus: String? = null,
    ) = remote.getRecents(start, limit, sinceTimestamp, item, currentUserOnly, activityIsDone, dealStatus)

    suspend fun fetchActivityPage(start: Int = 0, limit: Int = 100, sinceTimestamp: String?) = remote.getRecentItems(start, limit, sinceTimestamp)

    suspend fun fetchRecentsPage(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
    ) = remote.getRecentItemsPage(start, limit, sinceTimestamp)

    suspend fun syncFile(pdFile: FileBase) {
        // Each linked remote id is replaced with the local id of a row that is already stored.
        // Links with no local match get a null localId.
        pdFile.activity?.localId = pdFile.activity?.remoteId?.let {
            activityLocal.getLocalId(it)
        }
        pdFile.deal?.localId = pdFile.deal?.remoteId?.let {
            dealLocal.findByRemoteId(it)?.localId
        }
        pdFile.organization?.localId = pdFile.organization?.remoteId?.let {
            organizationLocal.findByRemoteId(it)?.localId
        }
        pdFile.person?.localId = pdFile.person?.remoteId?.let {
            personLocal.findByRemoteId(it)?.localId
        }
    }

    suspend fun syncActivities(activities: List<Activity>) {
        if (activities.isEmpty()) return
        activityLocal.saveAll(activities)
    }

    suspend fun syncActivityTypes(activityTypes: List<ActivityType>) {
        if (activityTypes.isEmpty()) return
        activityTypeLocal.saveAll(activityTypes)
    }

    suspend fun syncOrganizations(organizations: List<Organization>) {
        if (organizations.isEmpty()) return
        organizationLocal.saveAll(organizations)
        // Filter rows are updated after the entities are saved, one call per organization.
        organizations.forEach { organization ->
            filterOrgLocal.updateOrganization(organization)
        }
    }

    suspend fun syncPersons(persons: List<Person>) {
        if (persons.isEmpty()) return
        // Each person's organization is saved before the person. Persons without one are skipped
        // by mapNotNull.
        organizationLocal.saveAll(persons.mapNotNull { it.organization })
        personLocalV2.saveAll(persons)
        persons.forEach { person ->
            filterPersonsLocal.updatePerson(person)
        }
    }

    suspend fun syncPipelines(pipelines: List<Pipeline>) {
        if (pipelines.isEmpty()) return
        pipelineLocal.savePipelines(pipelines)
    }

    suspend fun syncStages(stages: List<Stage>) {
        if (stages.isEmpty()) return
        pipelineLocal.saveStages(stages)
    }

    suspend fun syncUsers(users: List<User>) {
        if (users.isEmpty()) return
        userLocal.saveAll(users)
    }

    /**
     * Guest lists whose activity is not stored locally are dropped.
     */
    private suspend fun syncGuests(guests: List<Pair<Long, List<ActivityGuest>>>) {
        guests.forEach { guest: Pair<Long, List<ActivityGuest>> ->
            val (activityId, guestList) = guest
            activityLocal.findByRemoteId(activityId)?.localId?.let { activityLocalId: Long ->
                guestsLocal.saveGuests(activityLocalId, guestList)
            }
        }
    }

    private suspend fun syncFiles(files: List<FileBase>) {
        if (files.isEmpty()) return
        // Local ids are resolved for every file before the whole list is saved.
        files.forEach { file ->
            syncFile(file)
        }
        fileLocal.saveAll(files)
    }

    private suspend fun syncNotes(notes: List<Note>) {
        if (notes.isEmpty()) return
        noteRepository.saveNotes(notes)
    }

    private suspend fun syncParticipants(participants: List<Pair<Long, List<Person>>>) {
        participants.forEach { participant ->
            val (activityId, participantList) = participant
            activityLocal.findByRemoteId(activityId)?.localId?.let { activityLocalId: Long ->
                participantsLocal.saveParticipants(activityLocalId, participantList)
            }
        }
    }

    private suspend fun syncDeals(deals: List<Deal>) {
        if (deals.isEmpty()) return
        dealLocalV2.saveAll(deals)
        deals.forEach { deal ->
            filterDealLocalDatasource.updateDeal(deal)
        }
    }

    private suspend fun syncLeads(leads: List<LeadRecentEntity>) {
        // A lead that has a dealId is deleted locally instead of saved. A lead without one is
        // converted with LeadEntity.from and stored.
        leads.forEach { lead ->
            if (isDealLinked(lead))
                leadDetailsRepository.deleteLead(lead.id)
            else
                leadDetailsRepository.saveLead(LeadEntity.from(lead))
        }
    }

}
