package com.jalvolor.activity.api

import androidx.paging.PagingData
import androidx.paging.map
import app.activity3.ActivityDataSource
import app.activity5.Activity2
import app.activity5.FilterRow
import com.jalvolor.activity.presentation.list.ActivityItem
import com.jalvolor.activity.presentation.list.ListUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * What the activity list and Focus ask of the stored activities: the filter rows, the paged
 * timeline, and the done, reschedule and guest-count edits. Each call goes to the activity data
 * source (ActivityFilterStore in the program).
 */
class ActivityListUseCase(private val dataSource: ActivityDataSource) {

    /** The filter drawer's rows: activity types, users and the fixed sections. */
    val filters: Flow<PagingData<FilterRow>>
        get() = dataSource.getFilters()

    /** The stored activities of the timeline, one list item each. */
    internal fun getActivityTimeline(timeline: Long?): Flow<PagingData<ListUiState>> =
        dataSource.observeActivities(null, timeline?.toInt(), null, null)
            .map { pagingData -> pagingData.map { activity -> toItem(activity) } }

    suspend fun setActivityDone(localId: Long, isDone: Boolean): Boolean =
        dataSource.completeActivity(localId, isDone)

    /** The activity when it asks for a follow-up after being marked, else null. */
    suspend fun updateActivityDone(localId: Long, isDone: Boolean, context: String?): Activity2? =
        dataSource.completeAndMaybeSchedule(localId, isDone, context)

    suspend fun getGuestCount(localId: Long?): Int = dataSource.nextInviteeCount(localId)

    /** Moves the activity's start to [newTime] (milliseconds); null for an unknown id. */
    suspend fun updateActivityTime(localId: Long?, newTime: Long): Activity2? =
        dataSource.resetActivityDue(localId, newTime)

    private fun toItem(activity: Activity2): ListUiState =
        ActivityItem(activity = activity, formattedStartDateTime = null, priorityLabel = null)
}
