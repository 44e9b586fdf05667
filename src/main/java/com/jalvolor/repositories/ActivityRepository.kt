/*
 * Keeps activities in the local database and pushes their create, update and delete changes to the
 * remote source, as the activity-specific side of BaseEntityRepository. Reads are local first and
 * go to the remote source on a miss or an explicit refresh. Every write of an activity runs
 * through persistActivity inside a transaction: linked organizations, persons, deals and leads
 * first, then the activity, then participants, guests and the audio-note file. The sync hooks read
 * the stored activity, call the remote source and turn its CommonResponseWrapper into a result. A
 * pending file stored under local id -500 is attached on create, uploaded on the IO dispatcher,
 * and that slot is then refilled.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter as ErrorLogger
import analytics3.TimeHandledTrigger
import app.activity5.Activity2 as Activity
import app.activity5.Activity2 as PdActivity
import app.activity5.FilterRow as ActivityFilter
import app.activity5.Guest
import app.company2.PipelineScope
import app.data.repository.ActivityGuestRepository as PdActivityGuestsLocalDatasource
import app.data.repository.ActivityParticipantRepository as PdActivityParticipansLocalDatasource
import app.data.repository.ActivityRepository as PdActivitiesLocalDatasource
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.FileRepository as PdFileLocalDataSource
import app.data.repository.LeadRepository as LeadDetailsLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.deals.models.PdActivityItemSubModel as ActivityItemSubModel
import app.domain.DeleteDealsResult as DeletionResult
import app.files.FileUploadStatus
import app.files.LinkedFile
import app.filters.ActivityRemoteSource as PdActivityRemoteDatasource
import app.models.organization.Person
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage as UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.LoadState
import com.jalvolor.models.ModelData
import com.jalvolor.models.OverdueCounters
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.UpdateChange
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.utils.TestUtils
import com.jalvolor.utils.TimeRangeFormatter as TimeFilterUtils
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.future.future
import kotlinx.coroutines.withContext
import response.ApiResponse as ChangeResult
import response.ApiResponse as SyncResult
import response.CommonResponseWrapper
import response.ResponseResultWrapper
import response.FailureResponse as EmptySyncResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Most members resolve their collaborators lazily from the Kodein container passed in, and the
 * base class also gets one instance directly from it at construction.
 */
open class ActivityRepository(
    di: DI,
) : BaseEntityRepository<Long, PdActivity>(di, di.direct.instance()) {
    private val local: PdActivitiesLocalDatasource by instance()
    private val organizationLocal: OrganizationLocalDatasource by instance()
    private val personLocal: PersonLocalDatasource by instance()
    private val dealLocal: DealLocalDatasource by instance()
    private val leadDetailsLocalDatasource: LeadDetailsLocalDatasource by instance()
    private val participantsLocal: PdActivityParticipansLocalDatasource by instance()
    private val guestsLocal: PdActivityGuestsLocalDatasource by instance()
    private val filesLocal: PdFileLocalDataSource by instance()
    private val recentsRepository: RecentsRepositoryImpl by instance()
    private val remote: PdActivityRemoteDatasource by instance()
    /**
     * The same type as transactionRunner below, so both resolve through the same Kodein binding;
     * the older methods use this name.
     */
    private val transactionManager: JalvolorTransactionManager by instance()
    private val timeFilterUtils: TimeFilterUtils by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val networkUtils: NetworkUtils by instance()
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    private val testUtils: TestUtils by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    /**
     * Used by the save and delete helpers near the end of the class; it has the same type as
     * transactionManager.
     */
    private val transactionRunner: JalvolorTransactionManager by instance()
    /**
     * The same type as local; the methods at the end of the class read and delete through this
     * name.
     */
    private val activityRepository: PdActivitiesLocalDatasource by instance()
    /**
     * The same type as filesLocal; uploadActivityFile stores files through this one.
     */
    private val fileRepository: PdFileLocalDataSource by instance()

    private val activityType: AnalyticsEntityType = AnalyticsEntityType.ACTIVITY

    override val entityType: AnalyticsEntityType
        get() = activityType

    /**
     * A base-class write goes through saveActivity, so it takes the same transactional
     * persistActivity path as remote results.
     */
    override suspend fun writeEntity(entity: PdActivity) = saveActivity(entity)

    override fun prepareEntity(entity: PdActivity) {
        // Every activity passed through this base-class hook ends with isDone false, whatever
        // value it had before.
        entity.isDone = false
    }

    override suspend fun diffFields(
        entity: PdActivity,
        old: PdActivity,
    ): Map<String, String> = entity.diffFields(old).mapValues { it.value.orEmpty() }

    override suspend fun getByLocalId(localId: Long): PdActivity? = local.getActivityBySqlId(localId)

    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeletionResult? {
        val inactiveIds = local.getAllActivities()
        val changedIds = changeLocal.getChanges(AnalyticsEntityType.ACTIVITY)
        // Both lookups run before this check, so a failed load of activities returns null after
        // the change list has already been read.
        if (inactiveIds !is LoadState.Success<List<PdActivity>>) return null
        // entities with pending local changes are kept
        val idsToDelete = removeChangedEntities(inactiveIds.data.filter { !it.isActive }, changedIds)
        if (idsToDelete.isEmpty()) return null
        // The count is taken before any delete runs. For example, 10 stored activities with 3
        // inactive and unchanged give DeletionResult(10, 3).
        val activityCount = local.getActivityCount()
        transactionManager.runInTransaction {
            // Activities with no jalvolorId are skipped, but they still count toward
            // idsToDelete.size in the result.
            idsToDelete.forEach { activity -> activity.jalvolorId?.let { local.delete(it) } }
        }
        return DeletionResult(activityCount, idsToDelete.size)
    }

    override fun syncDelete(change: DeleteChange<Long>): SyncResult = deleteActivityRemote(change.entityJalvolorId)

    override fun syncCreate(change: CreateChange<Long>): SyncResult {
        // A change whose activity no longer exists locally yields EmptySyncResult and makes no
        // remote call.
        val activity = local.getActivityByLocalId(change.entityLocalId) ?: return EmptySyncResult
        // Participants and guests are looked up only for a row with a local id; otherwise null
        // goes to the remote call.
        val participants = activity.id?.let { participantsLocal.getParticipants(it) }
        val guests = activity.id?.let { guestsLocal.getGuestsBlocking(it) }
        // The pending file is attached before the create call, but its upload is launched
        // separately and is not awaited here.
        attachPendingFile(activity)
        return createActivityRemote(activity, guests, participants)
    }

    override fun syncUpdate(change: UpdateChange<Long>): SyncResult {
        val activity = local.getActivityByJalvolorId(change.entityJalvolorId) ?: return EmptySyncResult
        val participants = activity.id?.let { participantsLocal.getParticipants(it) }
        val guests = activity.id?.let { guestsLocal.getGuestsBlocking(it) }
        // The lookup used jalvolorId, yet the stored row's own jalvolorId is read again, with 0
        // when it is null.
        return updateActivityRemote(activity.jalvolorId ?: 0L, activity, change, guests, participants)
    }

    suspend fun getActivitiesForUser(
        userId: Long?,
        timeFilter: Int,
    ): List<PdActivity> = local.getActivitiesByUser(userId, timeFilter)

    /**
     * Updates the activity.
     * @param activity
     * @return always true
     */
    suspend fun markActivityDone(activity: PdActivity): Boolean {
        // Goes through the base-class update path, so a change is recorded as the base class does;
        // the result does not depend on the outcome.
        updateEntity(activity)
        return true
    }

    /**
     * Writes the activity to local storage only, queuing no change for sync.
     * @return true when the activity is stored under a local id
     */
    suspend fun updateActivityLocal(activity: PdActivity): Boolean {
        local.updateActivityAsync(activity)
        // The result reflects only whether the activity carries a local id, not whether the write
        // changed a row.
        return activity.getId() != null
    }

    suspend fun markActivityDoneInTransaction(activity: PdActivity): Boolean =
        transactionManager.runInTransaction {
            updateEntity(activity)
            true
        }

    /**
     * Uses the base-class saveEntity path rather than updateEntity, inside a transaction, and
     * returns true once it completes.
     */
    suspend fun markActivityDeleted(activity: PdActivity): Boolean =
        transactionManager.runInTransaction {
            saveEntity(activity)
            true
        }

    suspend fun saveRemoteActivity(pdActivity: PdActivity): Long =
        transactionManager.runInTransaction {
            // Linked entities are stored before the activity row, so the activity can refer to
            // them.
            saveRelatedEntities(pdActivity)
            val localId = local.saveActivityAndGetId(pdActivity)
            // Participants are linked through pdActivity.id, not the returned localId, so they are
            // replaced only when the object already has an id.
            pdActivity.participants?.let { saveParticipants(it, pdActivity) }
            localId
        }

    suspend fun isFollowUpType(activityLocalId: Long): Boolean {
        // An unknown local id counts as not a follow-up type.
        val activity = local.getActivityBySqlId(activityLocalId) ?: return false
        return local.isOnlyLinkedToSelf(activity)
    }

    suspend fun isFollowUpType(activity: PdActivity): Boolean = local.isOnlyLinkedToSelf(activity)

    /**
     * The remote source is asked only when no local copy exists for this jalvolorId.
     */
    suspend fun getActivityByJalvolorId(jalvolorId: Long): PdActivity? {
        local.getActivityByRemoteId(jalvolorId)?.let {
            return it
        }
        val response = remote.getActivity(jalvolorId)
        // A 404 or 410 outside test runs returns null without saving anything; in test runs the
        // code falls through and uses whatever data came back.
        if ((response.code == 404 || response.code == 410) && !testUtils.isRunningTests) {
            return null
        }
        val remoteResult = response.data ?: return null
        transactionManager.runInTransaction {
            saveRemoteActivity(remoteResult)
        }
        return remoteResult
    }

    suspend fun refreshActivity(localId: Long) {
        val activity = local.getActivityBySqlId(localId)
        val jalvolorId = activity?.jalvolorId
        // Does nothing for an unknown local row, a row with no jalvolorId, or when there is no
        // connection.
        if (jalvolorId == null || !networkUtils.isConnected()) return
        val response = remote.getActivity(jalvolorId)
        // Reads as (not 404 and not 410) or in tests. For example, a 200 saves the data, a 404 in
        // a test run also tries the data, and a 404 outside tests falls through to the delete
        // below.
        if (response.code != 404 && response.code != 410 || testUtils.isRunningTests) {
            // A kept response with no data returns without changing the local row.
            val remoteResult = response.data ?: return
            transactionManager.runInTransaction {
                saveRemoteActivity(remoteResult)
            }
            return
        }
        // the activity is gone on the server
        transactionManager.runInTransaction {
            // Reached only for a 404 or 410 outside test mode. The jalvolorId check above also
            // means activity is non-null here.
            local.delete(jalvolorId)
        }
    }

    suspend fun getActivityWithFile(activityId: Long): PdActivity? {
        val activity = local.getActivityBySqlId(activityId) ?: return null
        // The audio note comes from the files table by the activity's local id, and it is null
        // when the activity has no id.
        activity.audioNote = activity.id?.let { filesLocal.getByActivityId(it) }
        return activity
    }

    /**
     * Wraps the suspend query in a Future on a new IO scope for callers that cannot suspend. It
     * queries getActivitiesForDayRange, while getActivitiesForDate uses getActivitiesForDay.
     */
    fun getActivitiesForDateAsync(
        dateInUTC: Calendar,
        selectedUserId: Long?,
    ): Future<List<PdActivity>> =
        CoroutineScope(coroutineContextProvider.io).future {
            loadActivitiesForDate(dateInUTC, selectedUserId)
        }

    suspend fun getActivitiesForDate(
        dateInUTC: Calendar?,
        selectedUserId: Long?,
    ): List<PdActivity> = dateInUTC?.let { local.getActivitiesForDay(it, selectedUserId) } ?: emptyList()

    suspend fun getActivityByLocalId(activityLocalId: Long): PdActivity? =
        withContext(coroutineContextProvider.io) {
            local.getActivityBySqlId(activityLocalId)
        }

    fun observeActivityCounts(): Flow<OverdueCounters> =
        local.getActivitiesFlow(
            sharedSessionPrefs.authenticatedUserId ?: 0L,
        )

    fun observeActivityLists(): Flow<List<ActivityItemSubModel>> =
        local.getPersonsFlowForUser(
            sharedSessionPrefs.authenticatedUserId ?: 0L,
        )

    fun getFilters(): Flow<PagingData<ActivityFilter>> = local.getFilters()

    suspend fun shouldFollowUp(activity: PdActivity): Boolean {
        val stringValue = userSelfStorageHelper.getString("company.settings.follow.up.activity.status")
        val scope: PipelineScope =
            try {
                // A stored value that is no enum name is logged and treated as EMPTY.
                PipelineScope.valueOf(stringValue)
            } catch (e: IllegalArgumentException) {
                ErrorLogger.logError(e)
                PipelineScope.EMPTY
            }

        val followsDeal: Boolean =
            when (scope) {
                // ALL means every deal pipeline is followed.
                PipelineScope.ALL -> true
                PipelineScope.EMPTY -> false
                PipelineScope.PARTICULAR -> {
                    val pids: List<Long> = userSelfStorageHelper.getLongList("company.settings.follow.up.activity.pipelines.ids")
                    // An activity without a deal, or whose pipeline is not in the stored list,
                    // does not count as followed.
                    pids.contains(activity.deal?.pipelineId)
                }
            }
        val activityTypeShouldFollowUp: Boolean = isFollowUpType(activity)
        // True only for a done activity of a follow-up type whose pipeline is not followed. For
        // example, with scope ALL this always returns false, and with EMPTY it depends only on
        // isDone and the type.
        return activity.isDone && activityTypeShouldFollowUp && !followsDeal
    }

    suspend fun getParticipants(activityId: Long): List<Person> = local.getParticipantsForActivity(activityId)

    suspend fun countActivities(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.getOverdueActivityCount(type, timeline, userId)

    suspend fun countActivitiesByType(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.getUpcomingActivityCount(type, timeline, userId)

    suspend fun countPendingActivities(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.getMaxTimelineId(type, timeline, userId)

    fun getActivitiesPaged(
        type: String?,
        time: Int?,
        userId: Long?,
        status: Boolean?,
    ): Flow<PagingData<PdActivity>> =
        local.getActivitiesPager(
            type,
            time,
            userId,
            status,
            RecentsPagingSource(
                recentsRepository,
                remote,
                type,
                time,
                userId,
                timeFilterUtils,
                networkUtils,
            ) { activities ->
                transactionManager.runInTransaction {
                    // Each page the paging source loads remotely is saved in one transaction, and
                    // a null list saves nothing.
                    activities?.forEach { saveActivity(it) }
                }
            },
        )

    fun getActivitiesPagedWithLogging(
        type: String?,
        time: Int?,
        userId: Long?,
        timeLogger: TimeHandledTrigger,
        isForOverdueScreen: Boolean,
    ): Flow<PagingData<PdActivity>> {
        // The one factory instance is given to both the mediator and the pager, so the mediator
        // works with the same factory that creates the pager's sources.
        val pagingSourceFactory =
            InvalidatingPagingSourceFactory {
                ActivityPagingSource(local, type, time, userId, isForOverdueScreen)
            }
        return Pager(
            config = PagingConfig(20, 40, false),
            remoteMediator =
                RecentsPagingSource2(
                    recentsRepository,
                    remote,
                    type,
                    time,
                    userId,
                    timeFilterUtils,
                    pagingSourceFactory,
                    networkUtils,
                    timeLogger,
                ) { activities ->
                    transactionManager.runInTransaction {
                        // Each fetched page is persisted in one transaction before it is paged
                        // from the local source; a null page is skipped.
                        activities?.forEach { saveActivity(it) }
                    }
                },
            pagingSourceFactory = pagingSourceFactory,
        ).flow.flowOn(coroutineContextProvider.io)
    }

    suspend fun syncActivitiesForWeek(
        date: Calendar,
        isDone: Boolean,
    ) {
        // The calendar is cloned so the caller's calendar is left unchanged.
        val start = date.clone() as Calendar
        start.set(Calendar.HOUR, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        val startDate = start.time
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so the end is exactly one week after the start
        // instant.
        val endDate = Date(start.time.time + 7L * 24 * 60 * 60 * 1000)
        // Digits and the colon are not pattern letters, so every formatted value ends in the
        // literal 00:00 whatever the time of day.
        val format = SimpleDateFormat("yyyy-MM-dd 00:00", Locale.getDefault())
        val result =
            remote.getActivities(
                start = 0,
                limit = 100,
                startDate = format.format(startDate),
                endDate = format.format(endDate),
                isDone = if (isDone) 1 else 0,
            )
        // A null result or missing data returns without saving.
        val activities = result?.data ?: return
        saveActivities(activities)
    }

    suspend fun fetchActivity(activityId: Long): PdActivity? {
        val response = remote.getActivity(activityId)
        // This check does not look for a local copy first, unlike getActivityByJalvolorId, so it
        // always calls the remote source.
        if ((response.code == 404 || response.code == 410) && !testUtils.isRunningTests) {
            // gone on the server: the local copy is kept as inactive
            val inactiveActivity = local.getActivityByRemoteId(activityId)?.copy(isActive = false)
            // Saving the copy as inactive makes it a candidate for deleteInactiveEntities later,
            // unless it has pending changes; with no local copy, null is returned.
            inactiveActivity?.let { writeEntity(it) }
            return inactiveActivity
        }
        val activity = response.data
        // Any other response code that carries data is saved as-is; a missing body returns null
        // without writes.
        activity?.let { writeEntity(it) }
        return activity
    }

    /**
     * Used only by getActivitiesForDateAsync; it queries a day range rather than a single day.
     */
    private suspend fun loadActivitiesForDate(
        dateInUTC: Calendar,
        selectedUserId: Long?,
    ): List<PdActivity> = local.getActivitiesForDayRange(dateInUTC, selectedUserId)

    /**
     * The activity's own write sits between its linked entities and its child rows, which are
     * keyed by activity.id.
     */
    private suspend fun persistActivity(activity: PdActivity) {
        saveRelatedEntities(activity)
        local.markActivityAsSynced(activity)
        saveParticipantsGuestsAndFile(activity)
    }

    /**
     * Each organization is stored before the person or record that refers to it, and persons
     * before the deal or lead that holds them.
     */
    private suspend fun saveRelatedEntities(activity: PdActivity) {
        activity.organization?.let { organizationLocal.upsertSuspend(it) }
        activity.person?.let { person ->
            person.organization?.let { organizationLocal.upsertSuspend(it) }
            personLocal.upsertPerson(person)
        }
        activity.deal?.let { deal ->
            deal.organization?.let { organizationLocal.upsertSuspend(it) }
            deal.person?.let { person ->
                person.organization?.let { organizationLocal.upsertSuspend(it) }
                personLocal.upsertPerson(person)
            }
            dealLocal.saveDeal(deal)
        }
        // A missing lead ends the method here, after the organization, person and deal have
        // already been stored.
        val lead = activity.lead ?: return
        lead.organization?.let { organizationLocal.upsertSuspend(it) }
        lead.person?.let { person ->
            person.organization?.let { organizationLocal.upsertSuspend(it) }
            personLocal.upsertPerson(person)
        }
        leadDetailsLocalDatasource.saveLead(lead)
    }

    private suspend fun saveParticipantsGuestsAndFile(activity: PdActivity) {
        val participants = activity.participants
        if (participants != null) {
            for (participant in participants) {
                participant.organization?.let { organizationLocal.upsertSuspend(it) }
                personLocal.upsertPerson(participant)
            }
            // Participant persons are upserted even when the activity has no local id, but the
            // link rows are replaced only when it has one.
            activity.id?.let { participantsLocal.replaceParticipants(it, participants) }
        }
        // Without a local id, the guests and the audio note are not stored.
        val activityLocalId = activity.id ?: return
        activity.guests?.let { guestsLocal.replaceGuests(activityLocalId, it) }
        activity.audioNote?.let {
            it.activityId = reference(activityLocalId)
            it.dealId = reference(activity.deal?.localId)
            it.personId = reference(activity.person?.id)
            it.orgId = reference(activity.organization?.id)
            // A file without a name takes its fileName.
            if (it.name == null) it.name = it.fileName
            filesLocal.insertAndGetId(it)
        }
    }

    /**
     * A link to an entity by its local id, as the file's link fields take it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun reference(localId: Long?): SyncableItem<Long> = ModelData(localId, null) as SyncableItem<Long>

    private fun attachPendingFile(activity: PdActivity) {
        // the file stored under the placeholder local id -500 is linked to this activity
        val file = filesLocal.getByLocalIdOrNull(-500L)
        if (file != null) {
            // The id is cleared before uploadActivityFile stores the file again through
            // insertAndGetId.
            file.id = null
            file.activity = activity
            // Runs in a new IO scope, so syncCreate returns before the upload finishes.
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                uploadActivityFile(activity, file)
            }
        }
    }

    private suspend fun saveParticipants(
        participants: List<Person>,
        pdActivity: PdActivity,
    ) {
        for (participant in participants) {
            // store org
            participant.organization?.let {
                organizationLocal.upsertSuspend(it)
            }
            // store person
            personLocal.upsertPerson(participant)
        }
        // Participants are linked only when the activity already has a local id.
        pdActivity.id?.let { participantsLocal.replaceParticipants(it, participants) }
    }

    private fun createActivityRemote(
        pdActivity: PdActivity,
        guests: List<Guest>?,
        participants: List<Person>?,
    ): ResponseResultWrapper {
        // The add call and the conversion run on the calling thread.
        val result = remote.addActivity(pdActivity, guests, participants).toChangeResult()

        // The server id is written back to the local row only when the owner has a local id.
        // Otherwise the returned result still carries jalvolorId, but the row keeps its old
        // value.
        if (pdActivity.id != null) {
            result.jalvolorId?.let {
                pdActivity.jalvolorId = it
                local.updateActivity(pdActivity)
            }
        }
        return result
    }

    private fun deleteActivityRemote(pdActivityId: Long): ChangeResult =
        remote.deleteActivity(pdActivityId).toChangeResult()

    private fun updateActivityRemote(
        pdActivityId: Long,
        pdActivity: PdActivity,
        change: UpdateChange<Long>,
        guests: List<Guest>?,
        participants: List<Person>?,
    ): ChangeResult =
        remote.updateActivity(
            pdActivityId,
            change,
            pdActivity,
            guests ?: emptyList(),
            participants ?: emptyList(),
        ).toChangeResult()

    /** The remote source answers with CommonResponseWrapper; a creation's new id is its additionalData. */
    private fun CommonResponseWrapper.toChangeResult(): ResponseResultWrapper =
        ResponseResultWrapper(isSuccessful = isSuccess, code = code, jalvolorId = additionalData)

    // braces: without them the modifier on the next member is read as the object's name
    companion object {}

    /**
     * Saves a single Activity in transaction.
     *
     * @param activityToSave Activity to save
     */
    suspend fun saveActivity(activityToSave: Activity) {
        transactionRunner.runInTransaction {
            // The single activity goes through the same loop body as saveActivities, in its own
            // transaction.
            for (activity in listOf(activityToSave)) {
                persistActivity(activity)
            }
        }
    }

    /**
     * Saves a List of Activities in transaction.
     *
     * @param list to save
     */
    suspend fun saveActivities(list: List<Activity>) {
        transactionRunner.runInTransaction {
            // All activities share one transaction; an empty list opens it and writes nothing.
            for (activity in list) {
                persistActivity(activity)
            }
        }
    }

    /**
     * Saves Activities to db
     *
     * @param activitiesToSave Activities to save
     */
    open suspend fun saveActivities(vararg activitiesToSave: Activity) {
        // The vararg array is copied into a list and passed to the List overload.
        saveActivities(activitiesToSave.toMutableList())
    }

    /**
     * Stores a copy of the activity with done set to false
     *
     * @param localResult activity to update
     */
    suspend fun deleteActivityFileFromDB(localResult: Activity) {
        transactionRunner.runInTransaction {
            // Only the copy is written; the passed activity keeps its own isDone value.
            activityRepository.updateActivity(localResult.copy(isDone = false))
        }
    }

    /**
     * Deletes every given activity that has an id
     *
     * @param activitiesToDelete activities to delete
     */
    suspend fun deleteActivitiesByJalvolorId(activitiesToDelete: List<Activity>) {
        transactionRunner.runInTransaction {
            for (activityToDelete in activitiesToDelete) {
                activityToDelete.jalvolorId?.let {
                    // Activities with no jalvolorId are skipped.
                    activityRepository.delete(it)
                }
            }
        }
    }

    /**
     * A non-null Long argument resolves to the Long overload above, which may fetch remotely. Only
     * a Long? argument reaches this local-only lookup, and null returns null.
     */
    suspend fun getActivityByJalvolorId(id: Long?): Activity? = id?.let { activityRepository.getActivityByRemoteId(it) }

    /**
     * Links the file to the activity's deal, person and organization, stores it
     * and queues a create change for it when it has no data yet
     */
    suspend fun uploadActivityFile(activity: Activity, file: LinkedFile) {
        withContext(coroutineContextProvider.io) {

            activity.deal?.localId?.let {
                // The deal link uses the deal's local id.
                file.dealId = reference(it)
            }

            // The activity link comes from file.activity, which attachPendingFile sets, not from
            // the activity argument.
            file.activity?.id?.let {
                file.activityId = reference(it)
            }

            // Person and organization links use jalvolorId while the deal link uses id; any null
            // leaves that link on the file unchanged.
            activity.person?.jalvolorId?.let {
                file.personId = reference(it)
            }

            activity.organization?.jalvolorId?.let {
                file.orgId = reference(it)
            }

            // A file with no data yet is marked as registered for upload.
            if (file.data == null) {
                file.fileUploadStatus = FileUploadStatus.FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD
            }

            val localChangeID = fileRepository.insertAndGetId(file)

            // A create change is queued only when the insert returned a positive id and the file
            // still has no data.
            if (localChangeID > 0 && file.data == null) {
                sendChange(
                    CreateChange(AnalyticsEntityType.FILE, localChangeID),
                )
            }

            // After storing the file, an empty LinkedFile is inserted under id -500, the same id
            // attachPendingFile reads.
            val deletedFile = LinkedFile(
                ModelData(-500L, null),
            )
            fileRepository.insert(deletedFile)
        }
    }
}
