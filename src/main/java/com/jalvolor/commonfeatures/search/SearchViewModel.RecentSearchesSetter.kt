/*
 * One-shot command that replaces the recent searches in uiState with the list given at
 * construction.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.models.SearchResult
import kotlinx.coroutines.flow.update

private class RecentSearchesSetter(
    private val viewModel: SearchViewModel,
    private val recentSearches: List<SearchResult>
) {
    /**
     * The whole list is replaced, not merged; an empty list clears it.
     */
    suspend operator fun invoke() {
        viewModel.uiState.update { state ->
            state.copy(recentSearches = recentSearches)
        }
    }
}
