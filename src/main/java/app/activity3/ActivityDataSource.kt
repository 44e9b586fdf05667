/*
 * Declares the operations for counting, reading, completing and rescheduling Activity2 records,
 * plus paged Flow streams of activities and FilterRow items.
 */
package app.activity3

import androidx.paging.PagingData
import app.activity5.Activity2
import app.activity5.FilterRow
import kotlinx.coroutines.flow.Flow

interface ActivityDataSource {
    /**
     * Every filter argument is nullable here and in the other count methods, so any meaning of
     * null is left to the implementation.
     */
    suspend fun countActivities(type: String?, timeline: Int?, userId: Long?): Long
    suspend fun nextInviteeCount(localId: Long?): Int
    fun observeActivities(type: String?, time: Int?, userId: Long?, status: Boolean?): Flow<PagingData<Activity2>>
    fun getFilters(): Flow<PagingData<FilterRow>>
    /**
     * This is neither suspending nor returning, unlike the other setters, so any effect shows up
     * only through later reads or streams.
     */
    fun setActivityFilters(timeFilter: Int, statusFilter: Boolean?)
    suspend fun countMatchingActivities(type: String?, timeline: Int?, userId: Long?): Long
    suspend fun resetActivityDue(localId: Long?, newTime: Long): Activity2?
    /**
     * Unlike completeActivity, this variant takes a context string and returns the updated
     * Activity2 rather than a Boolean.
     */
    suspend fun completeAndMaybeSchedule(localID: Long, done: Boolean, context: String?): Activity2?
    suspend fun completeActivity(localID: Long, done: Boolean): Boolean
    suspend fun getActivity(localId: Long?): Activity2?
    suspend fun countFilteredActivities(type: String?, timeline: Int?, userId: Long?): Long
}
