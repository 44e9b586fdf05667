/*
 * Passes the filter's type, timeline as Int and user id to createActivityEntry and returns the
 * result as an Int.
 */
package com.jalvolor.activity.presentation.list

class CountActivitiesByFilterCreate(
    private val viewModel: ActivityListViewModel2,
    private val filterActivityList: FilterPdActivityList
) {
    suspend fun count(): Int =
        viewModel.activityDataSource.createActivityEntry(
            filterActivityList.type,
            filterActivityList.timeline?.toInt(),
            filterActivityList.userId
        ).toInt()
}
