package com.jalvolor.activity.presentation.list

import androidx.compose.runtime.State
import androidx.paging.PagingData
import domain.Activity
import domain.ActivityFilter
import app.activity5.FilterSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Stub implementation of [ActivityListViewModel] for previews.
 *
 * Each method throws [NotImplementedError] with message "An operation is not implemented: Not yet implemented".
 */
open class ActivityListViewModelStub : ActivityListViewModel {
    /**
     * The throw happens when the method is called, before any Flow exists, so there is nothing to
     * collect.
     */
    override fun observePagedActivities(): Flow<PagingData<ListUiState>> = TODO("Not yet implemented")
    override fun loadNextPage(): Unit = TODO("Not yet implemented")
    override fun observeIsLoading(): Flow<Boolean> = TODO("Not yet implemented")
    override fun observeIsRefreshing(): State<Boolean> = TODO("Not yet implemented")
    override fun observeActivityTypes(): Flow<PagingData<FilterSelection>> = TODO("Not yet implemented")
    /**
     * A custom getter with no backing field, so the throw happens on each read rather than when
     * the stub is constructed.
     */
    override val filters: StateFlow<FilterPdActivityList> get() = TODO("Not yet implemented")
    override fun applyFilter(activityFilter: ActivityFilter): Unit = TODO("Not yet implemented")
    override fun clearFilters(): Unit = TODO("Not yet implemented")
    override fun refresh(): Unit = TODO("Not yet implemented")
    override fun getSelectedTime(): Long = TODO("Not yet implemented")
    override fun updateActivityTime(activity: Activity, newTime: Long, guestEditConfirmed: Boolean): Unit =
        TODO("Not yet implemented")
    override fun setActivityDone(localID: Long, isDone: Boolean): Unit = TODO("Not yet implemented")
    override fun deleteActivity(activity: Activity): Unit = TODO("Not yet implemented")
    override fun onScreenResumed(): Unit = TODO("Not yet implemented")
    override fun dismissDialog(): Unit = TODO("Not yet implemented")
    override fun hasActiveFilters(): Boolean = TODO("Not yet implemented")
    override fun observeFilterApplied(): Flow<Boolean> = TODO("Not yet implemented")
    override fun observeShowFilterDrawer(): State<Boolean> = TODO("Not yet implemented")
    override fun observeOpenedActivity(): Flow<Activity> = TODO("Not yet implemented")
    override fun observeSelectedActivity(): Flow<Activity> = TODO("Not yet implemented")
    /**
     * Accepts a null activity as the interface allows, but throws before looking at it.
     */
    override fun openActivity(activity: Activity?): Unit = TODO("Not yet implemented")
    override fun observeDoneToggles(): Flow<Pair<Long, Boolean>> = TODO("Not yet implemented")
    /**
     * Returns a flow of non-null pairs where the interface allows null elements; Kotlin accepts
     * this because Flow is covariant in its element type.
     */
    override fun observeRescheduled(): Flow<Pair<Activity, Long>> = TODO("Not yet implemented")
}
