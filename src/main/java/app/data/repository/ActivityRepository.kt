package app.data.repository

import app.activity5.Activity2
import app.activity5.FilterRow
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.LoadState
import com.jalvolor.models.OverdueCounters
import com.jalvolor.models.SyncableItem
import app.models.organization.Person
import app.deals.models.PdActivityItemSubModel
import kotlinx.coroutines.flow.Flow
import java.util.Calendar

interface ActivityRepository {
    fun getActivityByJalvolorId(remoteId: Long): Activity2?
    fun getActivityByLocalId(localId: Long): Activity2?
    fun updateActivity(entity: Activity2)
    suspend fun getActivitiesByDeal(dealSqlId: Long): List<Activity2>
    /**
     * This has the same parameters as getActivitiesForPage plus isForOverdueScreen. nextPageStart and
     * nextPageLimit select the page.
     */
    suspend fun getActivitiesByType(
        type: String?,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int,
        isForOverdueScreen: Boolean
    ): List<Activity2>
    suspend fun getActivitiesForPage(
        type: String?,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int
    ): List<Activity2>
    /**
     * Without participants and guests; getActivityWithDetails below loads them too.
     */
    suspend fun getActivityByRemoteId(pdId: Long): Activity2?
    suspend fun updateActivityAsync(activity: Activity2)
    suspend fun getActivityCount(): Int
    /**
     * These three counts share one signature and differ only by name. They return Long, while
     * getActivityCount returns Int.
     */
    suspend fun getOverdueActivityCount(type: String?, timeline: Int?, userId: Long?): Long
    fun getFilters(): Flow<PagingData<FilterRow>>
    suspend fun getUpcomingActivityCount(type: String?, timeline: Int?, userId: Long?): Long
    suspend fun getActivityWithDetails(pdId: Long): Activity2?
    suspend fun saveActivityAndGetId(pdActivity: Activity2): Long
    /**
     * status is a nullable Boolean, and the mediator pages over SyncableItem<Long> with Int keys.
     */
    fun getActivitiesPager(
        type: String?,
        timeline: Int?,
        userId: Long?,
        status: Boolean?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Activity2>>
    suspend fun getMaxTimelineId(type: String?, timeline: Int?, userId: Long?): Long
    suspend fun getActivitiesForDay(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2>
    suspend fun getActivitiesForDayRange(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2>
    /**
     * Nothing is returned; activities reach the caller only through the ActivityListener.
     */
    suspend fun forEachActivityOnDay(
        date: Calendar,
        selectedUserId: Long?,
        onActivityRetrieved: ActivityListener
    )
    suspend fun markActivityAsSynced(activity: Activity2)
    suspend fun getAllActivities(): LoadState<List<Activity2>>
    suspend fun saveActivities(activities: List<Activity2>)
    /**
     * Null for a missing activity.
     */
    suspend fun getActivityBySqlId(sqlId: Long): Activity2?
    suspend fun getActivitiesByPerson(personSqlId: Long): List<Activity2>
    suspend fun getActivitiesByOrganization(orgSqlId: Long): List<Activity2>
    suspend fun getActivitiesByLead(leadLocalId: Long): List<Activity2>
    suspend fun hasLocalId(id: Long): Boolean
    suspend fun hasSqlId(id: Long): Boolean
    fun getPersonsFlowForUser(currentUserId: Long): Flow<List<PdActivityItemSubModel>>
    /**
     * The counters of the user's activities.
     */
    fun getActivitiesFlow(userId: Long): Flow<OverdueCounters>
    /**
     * Null when no stored activity has this remote id.
     */
    suspend fun getLocalIdByJalvolorId(pdId: Long): Long?
    suspend fun getParticipantsForActivity(activityId: Long): List<Person>
    suspend fun getActivitiesByUser(userId: Long?, timeFilter: Int): List<Activity2>
    suspend fun isOnlyLinkedToSelf(activity: Activity2): Boolean

    /**
     * Removes the activity that has this remote id, as the recents change feed reports it deleted.
     */
    suspend fun delete(jalvolorId: Long)
}
