package com.jalvolor.presentation.overdue

import androidx.lifecycle.H_2
import androidx.lifecycle.K_2
import androidx.paging.O_2
import deals.DealActivityItem
import deals.OverdueDealsUIModel
import kotlinx.coroutines.A0_2
import summary.OverdueSummary

/**
 * Adds the overdue list data and refresh calls to the per-item actions.
 */
interface OverdueItemsViewModel : OverdueItemActions {

    val syncState: H_2<Pair<Boolean, Long?>>

    fun refreshActivities(showLoading: Boolean): A0_2

    /**
     * Unlike refreshActivities, this shows loading unless told otherwise.
     */
    fun getOverdueDeals(showLoading: Boolean = true): A0_2

    val summary: H_2<OverdueSummary>

    val sortedAndFilteredOverdueActivities: K_2<O_2<DealActivityItem>>

    val overdueDealsSummery: H_2<OverdueDealsUIModel>

    fun onRetry()
}
