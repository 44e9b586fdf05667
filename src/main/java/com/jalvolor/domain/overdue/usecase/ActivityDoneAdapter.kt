package com.jalvolor.domain.overdue.usecase

import app.activity5.Activity2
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
    override suspend fun updateActivityDone(activitySqlId: Long, done: Boolean): Boolean {
        // Returns the legacy result as is; nothing here catches its exceptions, so they reach the
        // caller.
        return legacyUsecase.setActivityDoneFlag(activitySqlId, done)
    }

    /**
     * Implements the interface method by delegating to the legacy implementation.
     */
    override suspend fun toggleActivityDone(activitySqlId: Long, done: Boolean): Activity2? {
        // Same pass-through as updateActivityDone, returning the updated Activity.
        return legacyUsecase.setActivityDone(activitySqlId, done)
    }

}
