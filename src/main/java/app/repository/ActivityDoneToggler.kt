package app.repository

import app.activity5.Activity2

/**
 * Both methods take the target done value explicitly. They differ only in returning a Boolean or
 * the nullable updated Activity2.
 */
interface ActivityDoneToggler {
    /**
     * Updates the 'done' flag of the Activity
     *
     * @param  activitySqlId row id inside the local DB
     * @param  done boolean indicating the 'done' status of the Activity
     * @return whether the Activity could be updated
     */
    suspend fun updateActivityDone(activitySqlId: Long, done: Boolean): Boolean

    /**
     * Toggles the 'done' flag of the Activity
     *
     * @param  activitySqlId row id inside the local DB
     * @param  done boolean indicating the 'done' status of the Activity
     * @return the updated Activity
     */
    suspend fun toggleActivityDone(activitySqlId: Long, done: Boolean): Activity2?
}
