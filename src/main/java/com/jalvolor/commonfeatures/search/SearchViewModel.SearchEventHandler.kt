package com.jalvolor.commonfeatures.search

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.navigation.NavigationEvent

private class SearchEventHandler(
    private val event: SearchAction,
    private val viewModel: SearchViewModel
) {
    suspend operator fun invoke() {
        when (event) {
            is SearchAction.SearchChanged -> {
                // Keeps the current filter, so typing never resets the selected category.
                viewModel.performSearch(event.term, viewModel.uiState.value.itemFilter)
            }
            SearchAction.SearchAddActionClicked -> {
                    viewModel.prepareDefaultSearch()
                }

            is SearchAction.SearchFilterChanged -> {
                viewModel.analytics.searchEvents.trackSearchCategory(
                    event.filter?.searchApiEntity
                )
                // Clears old results first, so results from the previous category are not shown
                // while the new search runs.
                viewModel.uiState.update { state ->
                    state.copy(searchResults = emptyList(), itemFilter = event.filter)
                }
                viewModel.applyItemFilter(event.filter)
                // Reads the term back from uiState. The filter is passed in directly because it
                // was just written above.
                viewModel.performSearch(
                    viewModel.uiState.value.searchTerm, event.filter
                )
            }

            SearchAction.DismissBottomSheet -> {
                    viewModel.uiState.update { state ->
                        state.copy(callerVisible = false)
                    }
                }

            is SearchAction.SearchResultClicked -> {
                    // Recent-search clicks are tracked by type only. Other clicks also report
                    // isFuzzy from the last results update.
                    if (event.isRecent) {
                        viewModel.analytics.searchEvents.trackSearchType(
                            event.item.type.searchApiEntity
                        )
                    } else {
                        viewModel.analytics.searchEvents.trackSearchFuzzy(
                            type = event.item.type.searchApiEntity,
                            fuzzy = viewModel.uiState.value.isFuzzy
                        )
                    }
                    viewModel.onResultSelected(event.item)
                }

            is SearchAction.CallOptionSelected -> {
                    viewModel.handleCallSheetAction(event.callSheetContact, event.caller)
                }

            is SearchAction.StartCallClicked -> {
                // The caller sheet opens only when navigateFromOptions returns true. Otherwise the
                // UI state is left unchanged.
                val contactWithCaller = viewModel.callUtils.getPersonCallOptionsFromContext(
                    event.item.person,
                    "person detail"
                )
                val caller = viewModel.callUtils.navigateFromOptions(
                    contactWithCaller,
                    viewModel.eventChannel
                )
                if (caller) {
                    viewModel.uiState.update { state ->
                        state.copy(
                            contacts = contactWithCaller,
                            callerVisible = true
                        )
                    }
                }
            }

            // Applies the filter and reruns the search with the stored term and filter, so results
            // are fresh after returning to the screen.
            SearchAction.OnResume -> {
                viewModel.applyItemFilter(viewModel.uiState.value.itemFilter)
                viewModel.updateFeedbackState()
                viewModel.performSearch(viewModel.uiState.value.searchTerm, viewModel.uiState.value.itemFilter)
            }

            SearchAction.ClearSearch -> {
                    // Cancels any running search before clearing, so it cannot write results after
                    // the clear. The job is null if no search has started.
                    viewModel.termSearchJob?.cancel()
                    viewModel.uiState.update { it.copy(searchTerm = "", searchResults = emptyList(), isLoading = false, filtersEnabled = false) }
            }

            is SearchAction.ActivityCheckBoxClicked -> {
                    // The invoke call suspends until the checked state has been written on the io
                    // context.
                    withContext(viewModel.contextProvider.io) {
                        viewModel.setItemChecked(event.item, event.checked)
                    }
                }

            SearchAction.HideFeatureFeedback -> {
                    val currentTime = System.currentTimeMillis()
                    val firstLaunchTime = viewModel.sharedSessionPrefs.getFirstLaunchTime()
                    // 7776000000 ms = 90 days
                    if (currentTime - (firstLaunchTime ?: System.currentTimeMillis()) > 7776000000L) {
                        viewModel.sharedSessionPrefs.setVibrationEnabled(true)
                    }
                    // The timestamp is stored on every dismissal, even when the 90-day check
                    // fails.
                    viewModel.sharedSessionPrefs.setLastSalesTimestamp(System.currentTimeMillis())
                    viewModel.uiState.update { it.copy(shouldShowFeedback = false) }
                }

            is SearchAction.SendFeatureFeedback -> {
                    viewModel.analytics.feedbackEvents.trackFeedback(
                        feature = "search",
                        value = event.isValue,
                        optionalText = event.feedback,
                        feedbackType = "search"
                    )
                    // Sending feedback enables vibration unconditionally, unlike dismissal, which
                    // depends on the 90-day check.
                    viewModel.sharedSessionPrefs.setVibrationEnabled(true)
                    viewModel.uiState.update { it.copy(shouldShowFeedback = false) }
            }

            SearchAction.BackClick -> {
                // Tracks the clear before sending the navigation event.
                viewModel.analytics.searchEvents.trackSearchCleared()
                viewModel.eventChannel.send(NavigationEvent.NavigateBack)
            }
        }
    }
}
