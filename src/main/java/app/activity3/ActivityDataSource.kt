package app.activity3

import androidx.paging.PagingData
import app.activity5.Activity2
import app.activity5.FilterRow
import kotlinx.coroutines.flow.Flow

/**
 * Paged results come back as PagingData flows, while single reads and writes are suspend calls.
 * Ids and timelines may be null, and each implementation decides what that means.
 */
interface ActivityDataSource {
    suspend fun createActivityEntry(type: String, timeline: Int?, userId: Long?): Long
    suspend fun getActivityTimeline(localId: Long?): Int?
    fun observeActivities(type: String, time: Int?, userId: Long?, status: Boolean?): Flow<PagingData<Activity2>>
    fun getFilters(): Flow<PagingData<FilterRow>>
    fun setActivityFilters(timeFilter: Int, statusFilter: Boolean?)
    suspend fun updateActivityEntry(type: String, timeline: Int?, userId: Long?): Long
    suspend fun updateActivityTime(localId: Long?, newTime: Long): Activity2
    /**
     * Unlike setActivityDone, this variant takes a context string and returns the updated
     * Activity2 rather than a Boolean.
     */
    suspend fun setActivityDoneInContext(localID: Long, done: Boolean, context: String?): Activity2
    suspend fun setActivityDone(localID: Long, done: Boolean): Boolean
    suspend fun getActivity(localId: Long?): Activity2
    suspend fun deleteActivityEntry(type: String?, timeline: Int?, userId: Long?): Long
}
