package com.jalvolor.domain.overdue.usecase

import activity.Activity
import app.repository.ActivityDoneRepository
import app.repository.ActivityDoneToggler

/**
 * Adapter exposing the legacy activity-done use case through the [ActivityDoneToggler] interface.
 */
class ActivityDoneAdapter(
    private val legacyUsecase: ActivityDoneRepository
) : ActivityDoneToggler {

    /**
     * Implements the interface method by delegating to the legacy implementation.
     */
    override suspend fun setActivityDone(activitySqlId: Long, done: Boolean): Boolean {
        // Returns the legacy result as is; nothing here catches its exceptions, so they reach the
        // caller.
        return legacyUsecase.setDone(activitySqlId, done)
    }

    /**
     * Implements the interface method by delegating to the legacy implementation.
     */
    override suspend fun updateActivityDone(activitySqlId: Long, done: Boolean): Activity {
        // Same pass-through as setActivityDone, returning the updated Activity.
        return legacyUsecase.updateDone(activitySqlId, done)
    }

}
