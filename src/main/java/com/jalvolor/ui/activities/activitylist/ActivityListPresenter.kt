/*
 * Implements ActivityDoneRepository by loading an activity by its local id, setting its isDone
 * flag and saving it with markActivityDone. setActivityDone also sends an analytics event tagged
 * "activity list" and returns the activity only when the repository says it needs a follow-up.
 * setActivityDoneFlag skips analytics and returns the repository's save result, or false for an
 * unknown id.
 */
package com.jalvolor.ui.activities.activitylist

import analytics.AnalyticsFacade
import app.activity5.Activity2
import app.repository.ActivityDoneRepository
import com.jalvolor.repositories.ActivityRepository

open class ActivityListPresenter(
    private val activityRepository: ActivityRepository,
    private val analyticsFacade: AnalyticsFacade
) : ActivityDoneRepository {

    override suspend fun setActivityDone(activitySqlId: Long, done: Boolean): Activity2? {
        val updated = findAndMarkDone(activitySqlId, done) ?: return null
        return updated
    }

    private suspend fun findAndMarkDone(activitySqlId: Long, done: Boolean): Activity2? {
        val activity = activityRepository.getActivityByLocalId(activitySqlId) ?: return null
        activity.isDone = done
        activityRepository.markActivityDone(activity)
        analyticsFacade.activityEvents.sendActivityMarkedDone(
            "activity list",
            activity
        )
        // The save and the analytics event have already happened here, so a null result for a
        // found activity still follows a stored change.
        if (activityRepository.shouldFollowUp(activity)) {
            return activity
        }
        return null
    }

    override suspend fun setActivityDoneFlag(activitySqlId: Long, done: Boolean): Boolean {
        val activity = activityRepository.getActivityByLocalId(activitySqlId) ?: return false
        activity.isDone = done
        return activityRepository.markActivityDone(activity)
    }
}
