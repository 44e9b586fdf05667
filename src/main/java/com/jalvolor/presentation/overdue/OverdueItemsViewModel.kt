package com.jalvolor.presentation.overdue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import app.activity5.Activity2 as OverdueSummary
import deals.DealActivityItem
import deals.OverdueDealsUIModel
import kotlinx.coroutines.Job

/**
 * Adds overdue screen state to the item actions: sync state, a summary, paged deal items and deal
 * summaries.
 */
interface OverdueItemsViewModel : OverdueItemActions {

    val syncState: LiveData<Pair<Boolean, Long>>

    /**
     * Refreshes return their Job, so callers can join or cancel it. refreshDeals shows loading by
     * default.
     */
    fun refreshActivities(showLoading: Boolean): Job

    fun refreshDeals(showLoading: Boolean = true): Job

    val summary: LiveData<OverdueSummary>

    val pagedItems: MutableLiveData<PagingData<DealActivityItem>>

    val dealSummaries: LiveData<OverdueDealsUIModel>

    fun onRetry()
}
