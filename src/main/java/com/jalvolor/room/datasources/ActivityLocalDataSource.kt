/*
 * Serves activity data from the local database through the ActivityRepository interface. Reads
 * load stored save models from BaseDao, build them and convert each with toActivity. Writes
 * convert an Activity2 with toRoom, store the returned id back on the activity and then notify
 * ActivityCallback. List queries by person, organization, deal or lead first work out which
 * activity type keys are visible. Paged lists and filters are built with Pager, and the loading
 * runs on Dispatchers.IO.
 */
package com.jalvolor.room.datasources

import app.activity5.Activity2
import app.activity5.FilterRow
import app.activity5.FilterType2
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.jalvolor.common.util.IconResolver
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.models.OverdueCounters
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.utils.ActivityCallback
import remoteconfig.RemoteConfig
import app.customfields2.BaseDao
import app.customfields2.ActivityGuestDao
import app.customfields2.ActivityParticipantDao
import app.customfields2.ActivityTypeDao
import app.customfields2.FilterState
import app.relativedate.startOfDay
import app.relativedate.endOfDay
import app.relativedate.toUnixSeconds
import app.relativedate.utcCopy
import app.activity4.ActivityItemSubModelRoom
import app.activity4.ActivitySaveModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.models.organization.Person
import app.data.repository.ActivityListener
import app.data.repository.ActivityRepository
import app.deals.models.PdActivityItemSubModel
import java.util.Calendar

/**
 * All dependencies are read-only vals and the class keeps no other state, so every call goes
 * straight to the DAOs.
 */
class ActivityLocalDataSource(
    private val dao: BaseDao,
    private val guestDao: ActivityGuestDao,
    private val participantDao: ActivityParticipantDao,
    private val iconResolver: IconResolver,
    private val pdActivityTypesDao: ActivityTypeDao,
    private val uiReminderManagerUtil: ActivityCallback,
    private val remoteConfig: RemoteConfig
) : ActivityRepository {

    // Keys of the active activity types that resolve to a valid icon.
    private fun getVisibleActivityTypeNames(): Array<String> {
        // The list is rebuilt from every stored type on each call. An isActive of null counts as
        // inactive. A type with a valid icon but a null keyString is dropped by mapNotNull, so the
        // array can be shorter than the number of visible types.
        return pdActivityTypesDao.getAllActivityTypes()
            .filter { it.isActive == true }
            .filter { iconResolver.isValidIconResId(iconResolver.getImageResourceId(it.iconKey, it.keyString)) }
            .mapNotNull { it.keyString }
            .toTypedArray()
    }

    /**
     * This is not a suspend function, so the lookup blocks the caller's thread. It returns null
     * when no row has that remote id.
     */
    override fun getActivityByJalvolorId(remoteId: Long): Activity2? {
        return dao.getByRemoteId(remoteId)?.build()?.toActivity()
    }

    /**
     * The visible type keys are passed down so the query can leave out rows of hidden or inactive
     * types.
     */
    override suspend fun getActivitiesByPerson(personSqlId: Long): List<Activity2> {
        val visibleNames = getVisibleActivityTypeNames()
        return dao.getByPerson(personSqlId, visibleNames).map { it.build().toActivity() }
    }

    override suspend fun getActivitiesByOrganization(orgSqlId: Long): List<Activity2> {
        val visibleNames = getVisibleActivityTypeNames()
        return dao.getByOrganization(orgSqlId, visibleNames).map { it.build().toActivity() }
    }

    override suspend fun getActivitiesByDeal(dealSqlId: Long): List<Activity2> {
        val visibleNames = getVisibleActivityTypeNames()
        return dao.getByDeal(dealSqlId, visibleNames).map { it.build().toActivity() }
    }

    /**
     * Leads are matched by their local id, while the other linked records use their SQL id.
     */
    override suspend fun getActivitiesByLead(leadLocalId: Long): List<Activity2> {
        val visibleNames = getVisibleActivityTypeNames()
        return dao.getByLead(leadLocalId, visibleNames).map { it.build().toActivity() }
    }

    override suspend fun getActivityBySqlId(sqlId: Long): Activity2? {
        return dao.getByLocalId(sqlId)?.build()?.toActivity()
    }

    /**
     * Asks for the non-past page with forOverdueScreen off, passing the start offset and limit
     * through unchanged.
     */
    override suspend fun getActivitiesForPage(
        type: String?,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int,
    ): List<Activity2> {
        val results = dao.getPagedActivities(type, time, userId, false, nextPageStart, nextPageLimit, forOverdueScreen = false).map {
            it.build().toActivity()
        }
        return results
    }

    /**
     * An empty table gives Error(NoDataFoundException), not an empty Success, so callers must
     * treat that error as "no activities".
     */
    override suspend fun getAllActivities(): LoadState<List<Activity2>> {
        val results = dao.getAllActive().map { it.build().toActivity() }
        return if (results.isEmpty()) LoadState.Error(NoDataFoundException) else LoadState.Success(results)
    }

    /**
     * Participants and guests are looked up by the local id. They are attached only when the
     * stored activity has one; otherwise the activity comes back without them. The result is null
     * when no row has the remote id.
     */
    override suspend fun getActivityWithDetails(pdId: Long): Activity2? {
        val localEntity = dao.getByRemoteId(pdId)?.build()?.toActivity()
        if (localEntity != null) {
            localEntity.id?.let { localId ->
                localEntity.participants = participantDao.getParticipantsByActivityId(localId).map { PersonEntityMapper.toModel(it.buildPerson()) }
                localEntity.guests = guestDao.getGuestsByActivity(localId).map { it.toGuest() }
            }
        }

        return localEntity
    }

    override fun getActivitiesPager(
        type: String?,
        timeline: Int?,
        userId: Long?,
        status: Boolean?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>,
    ): Flow<PagingData<Activity2>> {
        // Loads pages of 100 items, starts prefetching 200 items ahead and shows placeholders for
        // rows not yet loaded. The factory runs again each time the paging source is invalidated,
        // so it must return a new source on every call.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 100,
                prefetchDistance = 200,
                enablePlaceholders = true
            ),
            remoteMediator = remoteMediator,
            pagingSourceFactory = {
                dao.getPagedActivitiesByStatus(type, timeline, userId, status) as PagingSource<Int, SyncableItem<Long>>
            }
        )
        // flowOn moves only the upstream pager flow to IO; the mapping below runs in the
        // collector's context. Each item is cast back to ActivitySaveModel so it can be built into
        // an Activity2.
        return pager.flow.flowOn(Dispatchers.IO).map { pagingData ->
            pagingData.map { saveModel ->
                (saveModel as ActivitySaveModel).build().toActivity()
            }
        }
    }

    /**
     * Returns false when no linked record qualifies. It returns true when the linked record has no
     * activity ids, and otherwise only when the single id matches. For example, ids [5] with
     * activity.id 5 give true, while [5, 7] give false.
     */
    override suspend fun isOnlyLinkedToSelf(activity: Activity2): Boolean {
        val filters = getLocalIdFilters(activity) ?: return false
        if (filters.isEmpty()) {
            return true
        }

        return filters.size <= 1 && filters[0] == activity.id
    }

    /**
     * Checks in this order and the first match wins: a deal that has a localId and is not DELETED,
     * then any lead with an id, then an active person, then an active organization. For example,
     * an activity with a deleted deal and an active person is looked up by personLocalId.
     */
    private fun getLocalIdFilters(activity: Activity2): List<Long>? {
        activity.deal?.let {
            if (it.localId != null && it.status != DealStatus.DELETED) {
                return dao.findLocalIdsByColumn("dealLocalId", it.localId)
            }
        }
        if (activity.lead?.id != null) {
            return dao.findLocalIdsByColumn("leadLocalId", activity.lead?.id)
        }
        if (activity.person?.id != null && activity.person?.isActive == true) {
            return dao.findLocalIdsByColumn("personLocalId", activity.person?.id)
        }
        if (activity.organization != null && activity.organization?.id != null && activity.organization?.isActive == true) {
            return dao.findLocalIdsByColumn("organizationLocalId", activity.organization?.id)
        }
        return null
    }

    override suspend fun hasLocalId(id: Long): Boolean {
        // Any positive object state counts as the row being present.
        return dao.getObjectStateByRemoteId(id) > 0
    }

    override suspend fun forEachActivityOnDay(
        date: Calendar,
        selectedUserId: Long?,
        onActivityRetrieved: ActivityListener
    ) {
        // Uses the same range query as getActivitiesForDayRange. Then it calls the listener once
        // per activity, in list order.
        val activities = getActivitiesForDayRange(date, selectedUserId)
        activities.forEach { activity ->
            onActivityRetrieved.onActivityRetrieved(activity)
        }
    }

    override suspend fun getActivitiesByType(
        type: String?,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int,
        isForOverdueScreen: Boolean,
    ): List<Activity2> {
        // Always asks for past rows; the overdue-screen flag decides how the DAO narrows them.
        val results = dao.getPagedActivities(
            type,
            time,
            userId,
            past = true,
            nextPageStart = nextPageStart,
            nextPageLimit = nextPageLimit,
            forOverdueScreen = isForOverdueScreen
        )
        return results.map { it.build().toActivity() }
    }

    override suspend fun markActivityAsSynced(activity: Activity2) {
        // Always stores through dao.save, whatever isDataFlagged is, and then notifies the
        // callback.
        activity.id = dao.save(activity.toRoom())
        uiReminderManagerUtil.onActivityReady(activity)
    }

    override suspend fun hasSqlId(id: Long): Boolean {
        return dao.getObjectStateByLocalId(id) > 0
    }

    override suspend fun getActivityByRemoteId(pdId: Long): Activity2? {
        return dao.getByRemoteId(pdId)?.build()?.toActivity()
    }

    override suspend fun saveActivityAndGetId(pdActivity: Activity2): Long {
        // When isDataFlagged is false, the id comes from dao.getLocalId without calling dao.save.
        // A null id is returned as 0.
        if (!pdActivity.isDataFlagged) {
            pdActivity.id = dao.getLocalId(pdActivity.toRoom())
        } else {
            pdActivity.id = dao.save(pdActivity.toRoom())
        }
        // The callback runs after the save, as in updateActivityAsync, so it sees the saved id.
        uiReminderManagerUtil.onActivityReady(pdActivity)
        return pdActivity.id ?: 0L
    }

    override suspend fun getActivitiesForDay(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2> {
        // Changes the caller's Calendar: the hour, minute and second are set to zero, but
        // milliseconds are left as they are. For example, 14:35:20 becomes 00:00:00 on the same
        // day, and that second count is the bound passed to the overdue query.
        dayInUtc.set(Calendar.HOUR_OF_DAY, 0)
        dayInUtc.set(Calendar.MINUTE, 0)
        dayInUtc.set(Calendar.SECOND, 0)
        val unixSeconds = dayInUtc.toUnixSeconds()
        val overdueFilter = unixSeconds
        val results = if (selectedUserId != null) {
            dao.getOverdueForUser(overdueFilter, selectedUserId)
        } else {
            dao.getOverdueActivities(overdueFilter)
        }
        return results.map { it.build().toActivity() }
    }

    override suspend fun getActivitiesForDayRange(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2> {
        // Both bounds come from the same day, and each is copied to UTC before it is turned into
        // unix seconds. With a user id the user-specific query is used; otherwise the unfiltered
        // one.
        val start = dayInUtc.startOfDay().utcCopy()
        val end = dayInUtc.endOfDay().utcCopy()
        val startUnix = start.toUnixSeconds()
        val endUnix = end.toUnixSeconds()
        val results = if (selectedUserId != null) {
            dao.getActivitiesBetween(startUnix, endUnix, selectedUserId)
        } else {
            dao.getActivitiesInRange(startUnix, endUnix)
        }
        return results.map { it.build().toActivity() }
    }

    override fun getPersonsFlowForUser(currentUserId: Long): Flow<List<PdActivityItemSubModel>> {
        val dbFlow = dao.observeLabelsForUser(currentUserId)
        // A null list becomes empty and null elements are removed before mapping.
        return dbFlow.map { list ->
            list.orEmpty().filterNotNull().map { subModel: ActivityItemSubModelRoom ->
                subModel.toActivityItem()
            }
        }
    }

    override fun getFilters(): Flow<PagingData<FilterRow>> {
        // There is no remote mediator here, so the filter rows come only from what is already
        // stored.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 100,
                prefetchDistance = 200,
                enablePlaceholders = true
            ),
            pagingSourceFactory = { dao.getPagedSummaries() }
        )
        // The stored count is turned into a FilterType2 through fromId.
        return pager.flow.flowOn(Dispatchers.IO).map { pagingData: PagingData<FilterState> ->
            pagingData.map { dbItem ->
                FilterRow(
                    dbItem.query,
                    FilterType2.fromId(dbItem.count),
                    dbItem.label,
                    dbItem.key
                )
            }
        }
    }

    override suspend fun saveActivities(activities: List<Activity2>) {
        // Saves one at a time in list order. If one save throws, the activities after it are not
        // saved.
        activities.forEach { activity ->
            updateActivityAsync(activity)
        }
    }

    override suspend fun updateActivityAsync(activity: Activity2) {
        // Uses the same branching as saveActivityAndGetId, but does not return the id.
        if (!activity.isDataFlagged) {
            activity.id = dao.getLocalId(activity.toRoom())
        } else {
            activity.id = dao.save(activity.toRoom())
        }
        uiReminderManagerUtil.onActivityReady(activity)
    }

    override fun updateActivity(entity: Activity2) {
        // The non-suspend twin of updateActivityAsync; it runs the same steps on the caller's
        // thread.
        if (!entity.isDataFlagged) {
            entity.id = dao.getLocalId(entity.toRoom())
        } else {
            entity.id = dao.save(entity.toRoom())
        }
        uiReminderManagerUtil.onActivityReady(entity)
    }

    override suspend fun getActivityCount(): Int {
        return dao.countUnsynced()
    }

    override suspend fun getOverdueActivityCount(type: String?, timeline: Int?, userId: Long?): Long {
        // The overdue and upcoming counts share one query and differ only in the past flag.
        return dao.countUndone(type, timeline, userId, past = true)
    }

    override suspend fun getUpcomingActivityCount(type: String?, timeline: Int?, userId: Long?): Long {
        return dao.countUndone(type, timeline, userId, past = false)
    }

    override suspend fun getMaxTimelineId(type: String?, timeline: Int?, userId: Long?): Long {
        // The returned value is the DAO's done count for the given type, timeline and user.
        return dao.countDone(type, timeline, userId)
    }

    override fun getActivitiesFlow(userId: Long): Flow<OverdueCounters> {
        // The remote config flag is read once when the flow is created. Changing the flag later
        // does not switch a flow that is already being collected.
        return if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.observeAssignedUsers(userId)
        } else {
            dao.observeOwnerUsers(userId)
        }
    }

    override suspend fun getActivitiesByUser(userId: Long?, timeFilter: Int): List<Activity2> {
        val results = dao.getActivitiesByTime(userId, timeFilter)
        return results.map { it.build().toActivity() }
    }

    override suspend fun getParticipantsForActivity(activityId: Long): List<Person> {
        // Null relations are dropped before each one is turned into a Person.
        return dao.getActivityRelations(activityId).filterNotNull().map { relation ->
            PersonEntityMapper.toModel(relation.buildPerson())
        }
    }

    override suspend fun getLocalIdByJalvolorId(pdId: Long): Long? {
        // Returns null when no local row has that remote id.
        return dao.findLocalId(pdId)
    }

    override fun getActivityByLocalId(localId: Long): Activity2? {
        return dao.getByLocalId(localId)?.build()?.toActivity()
    }

    override suspend fun delete(jalvolorId: Long) {
        // Removes the row by its remote id, not by its local id.
        dao.deleteByRemoteId(jalvolorId)
    }
}
