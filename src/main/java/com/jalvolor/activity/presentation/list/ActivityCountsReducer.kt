/*
 * Picks what goes between two adjacent activity rows: a counted section header, an Empty marker,
 * or nothing. It uses the view model's boundary checks and filters, with counts fixed when the
 * object is built.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.util.SearchAvailability

class ActivityCountsReducer(
    private val viewModel: ActivityListViewModel2,
    private val doneCount: Int,
    private val overdueCount: Int,
    private val futureCount: Int
) {
    // Header types: 0 overdue, 1 future, 2 done; the grouped item id uses the same number.
    suspend operator fun invoke(first: ActivityItem?, second: ActivityItem?): ListUiState? {
        return when {
            // Branch order settles overlaps, so a pair that passes both the done and the overdue
            // check gets the done header.
            viewModel.isDoneBoundary(first, second) -> HeaderItem(
                count = doneCount,
                type = 2,
                groupedItemId = 2L
            )

            viewModel.isOverdueBoundary(first, second) -> HeaderItem(
                count = overdueCount,
                type = 0,
                groupedItemId = 0L
            )

            second == null && SearchAvailability.canSearchOffline(viewModel.searchableFilters) -> Empty

            // At the end of the list, when offline search does not apply, no separator is added
            // and the view model's loading flag is cleared.
            second == null -> null.also {
                viewModel.loadingState.value = false
            }

            viewModel.isFutureBoundary(first, second) -> HeaderItem(
                count = futureCount,
                type = 1,
                groupedItemId = 1L
            )

            else -> null
        }
    }
}
