/*
 * Runs one activity write inside a transaction from TransactionRunner. ActivityWriteType picks the
 * repository call, and the method returns that call's Boolean result.
 */
package com.jalvolor.activity.presentation.detail

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.repositories.ActivityRepository
import app.activity5.Activity2 as Activity

class ActivitySaveUseCase(
    private val activityRepository: ActivityRepository,
    private val transactionManager: TransactionRunner
) {

    suspend fun saveActivity(activity: Activity, type: ActivityWriteType): Boolean {
        return transactionManager.runInTransaction {
            performSave(activity, type)
        }
    }

    private suspend fun performSave(activity: Activity, type: ActivityWriteType): Boolean {
        return when (type) {
            ActivityWriteType.Update -> activityRepository.markActivityDone(activity)
            ActivityWriteType.Create -> activityRepository.markActivityDoneInTransaction(activity)
            ActivityWriteType.Delete -> {
                // The passed object itself is flagged inactive before markActivityDeleted runs, so
                // the caller's instance changes as well.
                activity.isActive = false
                activityRepository.markActivityDeleted(activity)
            }
        }
    }
}
