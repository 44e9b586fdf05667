/*
 * Clears the activity's data flag, then returns the repository's mark-deleted result; the flag
 * stays cleared whatever that result is.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.Activity

class ActivityDeleteLambda(
    private val viewModel: ActivityDetailViewModel,
    private val activity: Activity
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        activity.setDataFlagged(false)
        return viewModel.activityRepository.markActivityDeleted(activity)
    }

}
