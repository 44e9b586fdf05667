package app.data.repository

import activities.Activity2
import app.activity5.FilterRow
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.LoadState
import com.jalvolor.models.OverdueCounters
import com.jalvolor.models.SyncableItem
import contacts.Person
import app.deals.models.PdActivityItemSubModel
import kotlinx.coroutines.flow.Flow
import java.util.Calendar

interface ActivityRepository : BaseRepository<Activity2, Long> {
    suspend fun getByDealSqlId(dealSqlId: Long): List<Activity2>
    /**
     * This has the same parameters as getPage plus isForOverdueScreen. nextPageStart and
     * nextPageLimit select the page.
     */
    suspend fun getPageForType(
        type: String,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int,
        isForOverdueScreen: Boolean
    ): List<Activity2>
    suspend fun getPage(
        type: String,
        time: Int?,
        userId: Long?,
        nextPageStart: Int,
        nextPageLimit: Int
    ): List<Activity2>
    /**
     * This is nullable, while getByPdId below is not, so pick by whether the activity may be
     * absent.
     */
    suspend fun getByJalvolorId(pdId: Long): Activity2?
    suspend fun update(activity: Activity2)
    suspend fun countAll(): Int
    /**
     * These three counts share one signature and differ only by name. They return Long, while
     * countAll returns Int.
     */
    suspend fun countByType(type: String, timeline: Int?, userId: Long?): Long
    fun getFilters(): Flow<PagingData<FilterRow>>
    suspend fun countByTypeAndUser(type: String, timeline: Int?, userId: Long?): Long
    suspend fun getByPdId(pdId: Long): Activity2
    suspend fun insertPdActivity(pdActivity: Activity2): Long
    /**
     * status is a nullable Boolean, and the mediator pages over SyncableItem<Long> with Int keys.
     */
    fun getPagedActivities(
        type: String,
        timeline: Int?,
        userId: Long?,
        status: Boolean?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Activity2>>
    suspend fun countByTypeAndTimeline(type: String, timeline: Int?, userId: Long?): Long
    suspend fun getActivitiesForDayUtc(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2>
    suspend fun getActivitiesForDayLocal(dayInUtc: Calendar, selectedUserId: Long?): List<Activity2>
    /**
     * Nothing is returned; activities reach the caller only through the ActivityListener.
     */
    suspend fun loadActivitiesForDate(
        date: Calendar,
        selectedUserId: Long?,
        onActivityRetrieved: ActivityListener
    )
    suspend fun saveChanges(activity: Activity2)
    suspend fun getLoadState(): LoadState<List<Activity2>>
    suspend fun insertAll(activities: List<Activity2>)
    /**
     * This is nullable, unlike the inherited getByLocalIdBlocking.
     */
    suspend fun getByLocalId(sqlId: Long): Activity2?
    suspend fun getByPersonSqlId(personSqlId: Long): List<Activity2>
    suspend fun getByOrgSqlId(orgSqlId: Long): List<Activity2>
    suspend fun getByLeadLocalId(leadLocalId: Long): List<Activity2>
    suspend fun markDeleted(id: Long): Boolean
    suspend fun isDeleted(id: Long): Boolean
    fun getActivityItems(currentUserId: Long): Flow<List<PdActivityItemSubModel>>
    /**
     * The flow element is nullable, so collectors must handle null counters.
     */
    fun getOverdueCounters(userId: Long): Flow<OverdueCounters?>
    /**
     * The return is a plain Long, so no null signals a missing activity.
     */
    suspend fun getLocalIdByPdId(pdId: Long): Long
    suspend fun getPersonsForActivity(activityId: Long): List<Person>
    suspend fun getByUserAndTime(userId: Long?, timeFilter: Int): List<Activity2>
    suspend fun hasChanged(activity: Activity2): Boolean
}
