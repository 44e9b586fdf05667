/*
 * Implements the activity data source by passing counts, paged queries and lookups to the activity
 * repository, invitee counts to the guest repository, and filter choices to session preferences.
 * The mutating methods load an activity by local id, change a field on that object and write it
 * back through the repository. When no activity is found, they return false or null.
 * completeAndMaybeSchedule also reports to analytics and returns the activity only when the
 * repository says a follow-up is due.
 */
package com.jalvolor.activity.business

import analytics.AnalyticsFacade
import androidx.paging.PagingData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import app.activity3.ActivityDataSource
import kotlinx.coroutines.flow.Flow
import app.activity5.Activity2 as Activity
import app.activity5.FilterRow
import java.util.concurrent.TimeUnit

class ActivityFilterStore(
    private val activityRepository: ActivityRepository,
    private val activityGuestsRepository: GuestRepository,
    private val sessionPrefs: PreferencesStorage,
    private val analyticsManager: AnalyticsFacade,
) : ActivityDataSource {

    override suspend fun countActivities(
        type: String?,
        timeline: Int?,
        userId: Long?
    ): Long {
        return activityRepository.countActivities(type, timeline, userId)
    }

    override suspend fun countMatchingActivities(
        type: String?,
        timeline: Int?,
        userId: Long?
    ): Long {
        return activityRepository.countActivitiesByType(type, timeline, userId)
    }

    override suspend fun countFilteredActivities(
        type: String?,
        timeline: Int?,
        userId: Long?
    ): Long {
        return activityRepository.countPendingActivities(type, timeline, userId)
    }

    override fun observeActivities(
        type: String?,
        time: Int?,
        userId: Long?,
        status: Boolean?
    ): Flow<PagingData<Activity>> {
        return activityRepository.getActivitiesPaged(type, time, userId, status)
    }

    override suspend fun getActivity(localId: Long?): Activity? {
        // A null id returns null without querying the repository.
        return localId?.let { activityRepository.getActivityByLocalId(it) }
    }

    override suspend fun completeActivity(localID: Long, done: Boolean): Boolean {
        val activity = activityRepository.getActivityByLocalId(localID) ?: return false
        activity.isDone = done
        return activityRepository.markActivityDone(activity)
    }

    override suspend fun completeAndMaybeSchedule(
        localID: Long,
        done: Boolean,
        context: String?
    ): Activity? {
        val activity = activityRepository.getActivityByLocalId(localID) ?: return null
        activity.isDone = done
        // The Boolean from this write is not checked, so analytics and the follow-up check run
        // whatever it reports.
        activityRepository.markActivityDone(activity)
        // A null context is sent as an empty string.
        analyticsManager.activityEvents.sendActivityMarkedDone(context.orEmpty(), activity)
        val followUp = activityRepository.shouldFollowUp(activity)

        // Null can mean either that no activity exists or that no follow-up is wanted.
        return activity.takeIf { followUp }
    }

    override fun getFilters(): Flow<PagingData<FilterRow>> {
        return activityRepository.getFilters()
    }

    override suspend fun nextInviteeCount(localId: Long?): Int {
        // A null id gives 0 without querying the guest repository.
        return localId?.let { activityGuestsRepository.countInvitees(it) } ?: 0
    }

    override fun setActivityFilters(
        timeFilter: Int,
        statusFilter: Boolean?
    ) {
        // Any earlier type, type name and user name choice is cleared, and the user filter is
        // reset to the current user, so only time and status carry over.
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_KEY, null)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_NAME, null)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TIME, timeFilter.toLong())
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_USER, sessionPrefs.currentUserId)
        sessionPrefs.putBoolean(FilterPreferenceKey.ACTIVITY_STATUS, statusFilter)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_USER_NAME, null)
    }

    /**
     * The conversion truncates, so a newTime of 90,500 ms is stored as 90 s.
     */
    override suspend fun resetActivityDue(localId: Long?, newTime: Long): Activity? {
        // A null id or an unknown activity returns null before anything is changed.
        val activity = localId?.let { activityRepository.getActivityByLocalId(it) } ?: return null
        // newTime is in milliseconds, the activity start is kept in seconds
        activity.activityStartInSeconds = TimeUnit.MILLISECONDS.toSeconds(newTime)
        activityRepository.updateEntity(activity)
        return activity
    }
}
