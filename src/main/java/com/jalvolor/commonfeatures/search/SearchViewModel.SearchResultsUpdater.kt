/*
 * One-shot command that writes a finished search into uiState: the results, whether they were
 * fuzzy matches, and the end of loading.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.models.SearchResult
import kotlinx.coroutines.flow.update

private class SearchResultsUpdater(
    private val viewModel: SearchViewModel,
    private val results: List<SearchResult>,
    private val fuzzy: Boolean
) {
    suspend operator fun invoke() {
        // Results, fuzzy flag and isLoading=false change in one copy, so observers never see
        // results while loading still shows.
        viewModel.uiState.update { state ->
            state.copy(
                searchResults = results, isFuzzy = fuzzy, isLoading = false
            )
        }
    }
}
