package com.jalvolor.repositories

import activities.ActivityFilter
import app.activity5.Guest
import activities.PdActivity
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import cleanup.DeletionResult
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.NetworkUtils
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.datasource.local.DealLocalDatasource
import com.jalvolor.datasource.local.EntityChangeLocalDataSource
import com.jalvolor.datasource.local.LeadDetailsLocalDatasource
import com.jalvolor.datasource.local.OrganizationLocalDatasource
import com.jalvolor.datasource.local.PdActivitiesLocalDatasource
import com.jalvolor.datasource.local.PdActivityGuestsLocalDatasource
import com.jalvolor.datasource.local.PdActivityParticipansLocalDatasource
import com.jalvolor.datasource.local.PdFileLocalDataSource
import com.jalvolor.datasource.local.PersonLocalDatasource
import com.jalvolor.datasource.remote.PdActivityRemoteDatasource
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.EntityReference
import com.jalvolor.models.LoadState
import com.jalvolor.models.OverdueCounters
import com.jalvolor.models.UpdateChange
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.utils.TestUtils
import com.jalvolor.utils.TimeFilterUtils
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import concurrency.future
import app.models.organization.Person
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import lists.ActivityItemSubModel
import analytics3.ErrorLogger
import analytics3.TimeHandledTrigger
import app.company2.PipelineScope
import sync.ChangeResult
import sync.EmptySyncResult
import sync.SyncResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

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
    private val recentsRepository: RecentsRepository by instance()
    private val remote: PdActivityRemoteDatasource by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val timeFilterUtils: TimeFilterUtils by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val networkUtils: NetworkUtils by instance()
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    private val testUtils: TestUtils by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    private val activityType: AnalyticsEntityType = AnalyticsEntityType.ACTIVITY

    override fun getEntityType(): AnalyticsEntityType = activityType

    override suspend fun insertEntity(entity: PdActivity) = saveActivity(entity)

    override fun clearDeleted(entity: PdActivity) {
        // Undoing a delete resets isDone to false.
        entity.isDone = false
    }

    override suspend fun diffFields(
        entity: PdActivity,
        old: PdActivity,
    ): Map<String, String> = entity.diffFields(old)

    override suspend fun findLocal(localId: Long): PdActivity? = local.getActivity(localId)

    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeletionResult? {
        val inactiveIds = local.getInactiveActivityIds()
        val changedIds = changeLocal.getChangedEntityIds(AnalyticsEntityType.ACTIVITY)
        // Both lookups run first. If the inactive list did not load successfully, nothing is
        // deleted and the result is null.
        if (inactiveIds !is LoadState.Success) return null
        // entities with pending local changes are kept
        val idsToDelete = excludeEntitiesWithChanges(inactiveIds.data, changedIds)
        if (idsToDelete.isEmpty()) return null
        // The count is read before the delete, so DeletionResult holds the total before deletion
        // and the number removed.
        val activityCount = local.getActivityCount()
        transactionManager.runInTransaction {
            local.deleteActivities(idsToDelete)
        }
        return DeletionResult(activityCount, idsToDelete.size)
    }

    override fun syncDelete(change: DeleteChange<Long>): SyncResult = deleteActivityRemote(change.entityJalvolorId)

    override fun syncCreate(change: CreateChange<Long>): SyncResult {
        val activity = local.getActivitySync(change.entityLocalId) ?: return EmptySyncResult
        val participants = activity.localId?.let { participantsLocal.getParticipantsSync(it) }
        val guests = activity.localId?.let { guestsLocal.getGuestsSync(it) }
        attachPendingFile(activity)
        return createActivityRemote(activity, guests, participants)
    }

    override fun syncUpdate(change: UpdateChange<Long>): SyncResult {
        val activity = local.getActivityByLocalIdSync(change.entityLocalId) ?: return EmptySyncResult
        val participants = activity.localId?.let { participantsLocal.getParticipantsSync(it) }
        val guests = activity.localId?.let { guestsLocal.getGuestsSync(it) }
        // An activity with no server id is sent with id 0.
        return updateActivityRemote(activity.jalvolorId ?: 0L, activity, change, guests, participants)
    }

    suspend fun getActivitiesForUser(
        userId: Long?,
        timeFilter: Int,
    ): List<PdActivity> = local.getActivitiesForUser(userId, timeFilter)

    /**
     * Updates the activity.
     * @param activity
     * @return always true
     */
    suspend fun markActivityDone(activity: PdActivity): Boolean {
        update(activity)
        return true
    }

    suspend fun markActivityDoneInTransaction(activity: PdActivity): Boolean =
        transactionManager.runInTransaction {
            update(activity)
            true
        }

    suspend fun markActivityDeleted(activity: PdActivity): Boolean =
        transactionManager.runInTransaction {
            delete(activity)
            true
        }

    suspend fun saveRemoteActivity(pdActivity: PdActivity): Long =
        transactionManager.runInTransaction {
            saveRelatedEntities(pdActivity)
            val localId = local.upsertActivity(pdActivity)
            pdActivity.participants?.let { saveParticipants(it, pdActivity) }
            localId
        }

    suspend fun isFollowUpType(activityLocalId: Long): Boolean {
        val activity = local.getActivity(activityLocalId) ?: return false
        return local.isFollowUpType(activity)
    }

    suspend fun isFollowUpType(activity: PdActivity): Boolean = local.isFollowUpType(activity)

    suspend fun getActivityByJalvolorId(jalvolorId: Long): PdActivity? {
        local.getActivityByJalvolorId(jalvolorId)?.let {
            return it
        }
        val response = remote.getActivity(jalvolorId)
        // A 404 or 410 outside test mode means the activity is gone, so nothing is cached. In test
        // mode those codes go on to the data check like any other response.
        if ((response.code == 404 || response.code == 410) && !testUtils.isEnabled) {
            return null
        }
        val remoteResult = response.data ?: return null
        transactionManager.runInTransaction {
            saveRemoteActivity(remoteResult)
        }
        return remoteResult
    }

    suspend fun refreshActivity(localId: Long) {
        val activity = local.getActivity(localId)
        val jalvolorId = activity?.jalvolorId
        if (jalvolorId == null || !networkUtils.isConnected()) return
        val response = remote.getActivity(jalvolorId)
        // This reads as (code is neither 404 nor 410) or test mode. Any other response is saved if
        // it has data. A 404 or 410 outside test mode falls through and deletes the local row.
        if (response.code != 404 && response.code != 410 || testUtils.isEnabled) {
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
            local.deleteActivity(activity)
        }
    }

    suspend fun getActivityWithFile(activityId: Long): PdActivity? {
        val activity = local.findActivity(activityId) ?: return null
        activity.file = activity.localId?.let { filesLocal.getFileForActivity(it) }
        return activity
    }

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
    ): List<PdActivity> = local.getActivitiesForDate(dateInUTC, selectedUserId)

    suspend fun getActivityByLocalId(activityLocalId: Long): PdActivity? =
        withContext(coroutineContextProvider.io) {
            local.getActivity(activityLocalId)
        }

    fun observeActivityCounts(): Flow<OverdueCounters> =
        local.observeActivityCounts(
            sharedSessionPrefs.userId ?: 0L,
        )

    fun observeActivityLists(): Flow<List<ActivityItemSubModel>> =
        local.observeActivityLists(
            sharedSessionPrefs.userId ?: 0L,
        )

    fun getFilters(): Flow<PagingData<ActivityFilter>> = local.getFilters()

    suspend fun shouldFollowUp(activity: PdActivity): Boolean {
        val stringValue = userSelfStorageHelper.getString("company.settings.follow.up.activity.status")
        val scope: PipelineScope =
            try {
                // valueOf throws IllegalArgumentException for any name that is not a PipelineScope
                // constant. The error is logged and the scope falls back to EMPTY.
                PipelineScope.valueOf(stringValue)
            } catch (e: IllegalArgumentException) {
                ErrorLogger.logError(e)
                PipelineScope.EMPTY
            }

        val followsDeal: Boolean =
            when (scope) {
                PipelineScope.ALL -> true
                PipelineScope.EMPTY -> false
                PipelineScope.PARTICULAR -> {
                    val pids: List<Long> = userSelfStorageHelper.getLongList("company.settings.follow.up.activity.pipelines.ids")
                    // An activity without a deal has a null pipelineId, which is never in the
                    // list, so followsDeal is false.
                    pids.contains(activity.deal?.pipelineId)
                }
            }
        val activityTypeShouldFollowUp: Boolean = isFollowUpType(activity)
        // A follow-up is suggested only when the activity is done, its type is a follow-up type,
        // and its deal's pipeline is not covered by the company setting. So scope ALL never
        // suggests one and EMPTY never blocks one.
        return activity.isDone && activityTypeShouldFollowUp && !followsDeal
    }

    suspend fun getParticipants(activityId: Long): List<Person> = local.getParticipants(activityId)

    suspend fun countActivities(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.countActivities(type, timeline, userId)

    suspend fun countActivitiesByType(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.countActivitiesByType(type, timeline, userId)

    suspend fun countPendingActivities(
        type: String?,
        timeline: Int?,
        userId: Long?,
    ): Long = local.countPendingActivities(type, timeline, userId)

    fun getActivitiesPaged(
        type: String?,
        time: Int?,
        userId: Long?,
        status: Boolean?,
    ): Flow<PagingData<PdActivity>> =
        local.getActivitiesPaged(
            type,
            time,
            userId,
            status,
            ActivitiesRemoteMediator(
                recentsRepository,
                remote,
                type,
                time,
                userId,
                timeFilterUtils,
                networkUtils,
            ) { activities ->
                transactionManager.runInTransaction {
                    activities.forEach { saveActivity(it) }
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
        // The same factory goes to both the mediator and the Pager, so the mediator can invalidate
        // the paging sources the Pager reads from after it saves a page.
        val pagingSourceFactory =
            InvalidatingPagingSourceFactory {
                ActivitiesPagingSource(local, type, time, userId, isForOverdueScreen)
            }
        return Pager(
            config = PagingConfig(20, 40, false),
            remoteMediator =
                ActivitiesListRemoteMediator(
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
                        activities.forEach { saveActivity(it) }
                    }
                },
            pagingSourceFactory = pagingSourceFactory,
        ).flow.flowOn(coroutineContextProvider.io)
    }

    suspend fun syncActivitiesForWeek(
        date: Calendar,
        isDone: Boolean,
    ) {
        val start = date.clone() as Calendar
        start.set(Calendar.HOUR, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        val startDate = start.time
        // The window is seven days after the start, 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The
        // digits in the format pattern are literal, so both bounds are sent as a date followed by
        // " 00:00" and only the day part changes.
        val endDate = Date(start.time.time + 7L * 24 * 60 * 60 * 1000)
        val format = SimpleDateFormat("yyyy-MM-dd 00:00", Locale.getDefault())
        // Only one request is made, from offset 0 with a limit of 100. Activities beyond the first
        // 100 in the week are not fetched here.
        val result =
            remote.getActivities(
                start = 0,
                limit = 100,
                startDate = format.format(startDate),
                endDate = format.format(endDate),
                done = if (isDone) 1 else 0,
            )
        val activities = result?.data ?: return
        saveActivities(activities)
    }

    suspend fun saveActivities(activities: List<PdActivity>) {
        transactionManager.runInTransaction {
            activities.forEach { saveActivity(it) }
        }
    }

    suspend fun fetchActivity(activityId: Long): PdActivity? {
        val response = remote.getActivity(activityId)
        // Outside test mode, a 404 or 410 does not delete anything. If a local row exists, a copy
        // with isActive = false is saved and returned; otherwise null is returned.
        if ((response.code == 404 || response.code == 410) && !testUtils.isEnabled) {
            // gone on the server: the local copy is kept as inactive
            val inactiveActivity = local.findActivity(activityId)?.copy(isActive = false)
            inactiveActivity?.let { insertEntity(it) }
            return inactiveActivity
        }
        val activity = response.data
        activity?.let { insertEntity(it) }
        return activity
    }

    private suspend fun loadActivitiesForDate(
        dateInUTC: Calendar,
        selectedUserId: Long?,
    ): List<PdActivity> = local.loadActivitiesForDate(dateInUTC, selectedUserId)

    private suspend fun saveActivity(activity: PdActivity) {
        // Related organizations, persons, deals and leads are stored before the activity, and
        // participants, guests and the file after it. The later step reads activity.localId and
        // skips guests and the file when it is null.
        saveRelatedEntities(activity)
        local.saveActivity(activity)
        saveParticipantsGuestsAndFile(activity)
    }

    private suspend fun saveRelatedEntities(activity: PdActivity) {
        activity.organization?.let { organizationLocal.storeOrganization(it) }
        activity.person?.let { person ->
            person.organization?.let { organizationLocal.storeOrganization(it) }
            personLocal.storePerson(person)
        }
        activity.deal?.let { deal ->
            deal.organization?.let { organizationLocal.storeOrganization(it) }
            deal.person?.let { person ->
                person.organization?.let { organizationLocal.storeOrganization(it) }
                personLocal.storePerson(person)
            }
            dealLocal.saveDeal(deal)
        }
        val lead = activity.lead ?: return
        lead.organization?.let { organizationLocal.storeOrganization(it) }
        lead.person?.let { person ->
            person.organization?.let { organizationLocal.storeOrganization(it) }
            personLocal.storePerson(person)
        }
        leadDetailsLocalDatasource.saveLead(lead)
    }

    private suspend fun saveParticipantsGuestsAndFile(activity: PdActivity) {
        val participants = activity.participants
        if (participants != null) {
            for (participant in participants) {
                participant.organization?.let { organizationLocal.storeOrganization(it) }
                personLocal.storePerson(participant)
            }
            activity.localId?.let { participantsLocal.saveParticipants(it, participants) }
        }
        // Guests and the file are keyed by the activity's local id, so without one they are not
        // stored. Participants above are still stored as persons even then.
        val activityLocalId = activity.localId ?: return
        activity.guests?.let { guestsLocal.saveGuests(activityLocalId, it) }
        activity.file?.let {
            // The file is linked by local ids only. Deal, person and organization references carry
            // a null id when the activity has none of them.
            it.activityId = EntityReference(activityLocalId, null)
            it.dealId = EntityReference(activity.deal?.localId, null)
            it.personId = EntityReference(activity.person?.localId, null)
            it.organizationId = EntityReference(activity.organization?.localId, null)
            // A file without a display name takes its fileName.
            if (it.name == null) it.name = it.fileName
            filesLocal.saveFile(it)
        }
    }

    private fun attachPendingFile(activity: PdActivity) {
        // the file stored under the placeholder local id -500 is linked to this activity
        val file = filesLocal.getFileSync(-500L)
        if (file != null) {
            // The file's localId is cleared before upload. The upload runs in its own coroutine,
            // so the SyncResult returned by syncCreate does not wait for it or reflect its
            // outcome.
            file.localId = null
            file.activity = activity
            CoroutineScope(coroutineContextProvider.io).safeLaunch {
                filesLocal.uploadFile(activity, file)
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
                // Participants go through saveOrganization and writePerson here, while
                // saveParticipantsGuestsAndFile uses storeOrganization and storePerson.
                organizationLocal.saveOrganization(it)
            }
            // store person
            personLocal.writePerson(participant)
        }
        pdActivity.localId?.let { participantsLocal.saveParticipants(it, participants) }
    }

    private fun createActivityRemote(
        pdActivity: PdActivity,
        guests: List<Guest>?,
        participants: List<Person>?,
    ): ChangeResult {
        val result = remote.createActivity(pdActivity, guests, participants)

        // The server id is written back to the local row only when the owner has a local id.
        // Otherwise the returned result still carries jalvolorId, but the row keeps its old
        // value.
        if (pdActivity.owner.localId != null) {
            result.jalvolorId?.let {
                pdActivity.jalvolorId = it
                local.updateActivity(pdActivity)
            }
        }
        return result
    }

    private fun deleteActivityRemote(pdActivityId: Long): ChangeResult = remote.deleteActivity(pdActivityId)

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
        )

    companion object
}
