package app.repository

import app.activity5.Activity2

/**
 * Two forms of one update: one returns the updated Activity2 or null, the other only a success
 * flag.
 */
interface ActivityDoneRepository {
    /**
     * Sets the done status of the Activity and returns the updated data
     * @param activitySqlId - row id inside the local DB
     * @param done          - true if done is selected, false if to-do is selected
     */
    suspend fun setActivityDone(activitySqlId: Long, done: Boolean): Activity2?

    /**
     * Sets the done status of the Activity
     * @param activitySqlId - row id inside the local DB
     * @param done          - true if done is selected, false if to-do is selected
     * @return true if the data has been updated
     */
    suspend fun setActivityDoneFlag(activitySqlId: Long, done: Boolean): Boolean
}
