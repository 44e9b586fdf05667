/*
 * Declares what the list screen needs from its view-model: observable streams for paged rows,
 * loading flags, filters and one-off activity events, plus commands that page, refresh, change
 * filters and edit activities. Observed values arrive either as Flow, collected by the caller, or
 * as Compose State, read during composition. filters is a StateFlow and so always has a current
 * value.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.runtime.State
import androidx.paging.PagingData
import app.activity5.Activity2 as Activity
import app.activity5.FilterRow as ActivityFilter
import app.activity5.FilterSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The view-model contract consumed by the activity list screen composables.
 */
interface ActivityListViewModel {
    fun observePagedActivities(): Flow<PagingData<ListUiState>>

    fun loadNextPage()
    fun observeIsLoading(): Flow<Boolean>
    fun observeIsRefreshing(): State<Boolean>
    fun observeActivityTypes(): Flow<PagingData<FilterSelection>>

    val filters: StateFlow<FilterPdActivityList>
    fun applyFilter(activityFilter: ActivityFilter)
    fun clearFilters()
    fun refresh()
    fun getSelectedTime(): Long

    fun updateActivityTime(activity: Activity, newTime: Long, guestEditConfirmed: Boolean)
    fun setActivityDone(localID: Long, isDone: Boolean)
    fun deleteActivity(activity: Activity)

    fun onScreenResumed()
    fun dismissDialog()
    fun hasActiveFilters(): Boolean
    fun canSelectTeam(): Boolean
    fun observeFilterApplied(): Flow<Boolean>
    fun observeShowFilterDrawer(): State<Boolean>

    fun observeOpenedActivity(): Flow<Activity>

    fun observeSelectedActivity(): Flow<Activity>
    fun openActivity(activity: Activity?)
    fun observeDoneToggles(): Flow<Pair<Long, Boolean>>
    /**
     * Unlike the other event flows, emissions here may be null.
     */
    fun observeRescheduled(): Flow<Pair<Activity, Long>?>
}
