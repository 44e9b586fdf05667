/*
 * Dispatches one SearchAction to the matching view model work: searches, analytics tracking, state
 * updates through mutableUiState, shared preference writes and navigation events. Each handler
 * instance handles a single event, and is invoked as a suspend function. Several branches read the
 * current term and filter from uiState and pass them back into searchTerm and runFilterSearch.
 * Handlers that touch the caller sheet, feedback banner or navigation rely on the view model's
 * callUtils, sharedSessionPrefs and eventsChannel.
 */
package com.jalvolor.commonfeatures.search

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.navigation.NavigationEvent

internal class SearchEventHandler(
    private val event: SearchAction,
    private val viewModel: SearchViewModel
) {
    suspend operator fun invoke() {
        when (event) {
            is SearchAction.SearchChanged -> {
                // A typed term is searched with whatever filter is currently stored.
                viewModel.searchTerm(event.term, viewModel.uiState.value.itemFilter)
            }
            SearchAction.SearchAddActionClicked -> {
                    viewModel.prepareDefaultSearch()
                }

            is SearchAction.SearchFilterChanged -> {
                viewModel.analytics.searchEvents2.trackSearchCategorySelected(
                    event.filter?.searchApiEntity
                )
                // Results are emptied and the new filter stored before both searches start, so the
                // list never shows rows from the previous filter meanwhile.
                viewModel.mutableUiState.update { state ->
                    state.copy(searchResults = emptyList(), itemFilter = event.filter)
                }
                viewModel.runFilterSearch(event.filter)
                // The existing term is re-run under the new filter; a null filter means no
                // category restriction is passed.
                viewModel.searchTerm(
                    viewModel.uiState.value.searchTerm, event.filter
                )
            }

            // Re-enters the handler with a null filter, so "all" gets the same tracking, clearing
            // and both searches as a filter change.
            SearchAction.SearchAllClicked -> SearchEventHandler(SearchAction.SearchFilterChanged(null), viewModel)()

            SearchAction.DismissBottomSheet -> {
                    viewModel.mutableUiState.update { state ->
                        state.copy(callerVisible = false)
                    }
                }

            is SearchAction.SearchResultClicked -> {
                    // Taps on recent items are tracked as a search type; other taps are tracked as
                    // result selections, including whether the current results came from a fuzzy
                    // match.
                    if (event.isRecent) {
                        viewModel.analytics.searchEvents2.trackSearchType(
                            event.item.type.searchApiEntity
                        )
                    } else {
                        viewModel.analytics.searchEvents2.trackSearchResultSelected(
                            type = event.item.type.searchApiEntity,
                            isFuzzy = viewModel.uiState.value.isFuzzy
                        )
                    }
                    viewModel.onResultSelected(event.item)
                }

            is SearchAction.CallOptionSelected -> {
                    viewModel.handleCallSheetAction(event.callSheetContact, event.caller)
                }

            is SearchAction.StartCallClicked -> {
                // With no person on the item the option list is empty, and that empty list still
                // goes to navigateFromOptions.
                val contactWithCaller = event.item.person?.let {
                    viewModel.callUtils.getCallOptionsForPerson(it, "person detail")
                } ?: emptyList()
                val caller = viewModel.callUtils.navigateFromOptions(
                    contactWithCaller,
                    viewModel.eventsChannel
                )
                // The caller sheet opens only when navigateFromOptions returns true, and it
                // receives the same options list that was evaluated.
                if (caller) {
                    viewModel.mutableUiState.update { state ->
                        state.copy(
                            contacts = contactWithCaller,
                            callerVisible = true
                        )
                    }
                }
            }

            // On resume the filter search and term search are repeated with the stored filter and
            // term, with the feedback banner state refreshed in between.
            SearchAction.OnResume -> {
                viewModel.runFilterSearch(viewModel.uiState.value.itemFilter)
                viewModel.updateFeedbackState()
                viewModel.searchTerm(viewModel.uiState.value.searchTerm, viewModel.uiState.value.itemFilter)
            }

            SearchAction.ClearSearch -> {
                    // Any running term search is cancelled before the term, results, loading and
                    // filters are reset; a null job is skipped.
                    viewModel.termSearchJob?.cancel()
                    viewModel.mutableUiState.update { it.copy(searchTerm = "", searchResults = emptyList(), isLoading = false, filtersEnabled = false) }
            }

            is SearchAction.ActivityCheckBoxClicked -> {
                    // The checkbox change runs on the provider's io context and the handler
                    // suspends until it finishes.
                    withContext(viewModel.contextProvider.io) {
                        viewModel.onActivityCheckedChanged(event.item, event.checked)
                    }
                }

            SearchAction.HideFeatureFeedback -> {
                    // Dismissal is treated as a final answer only once 90 days have passed since
                    // the previous dismissal.
                    val currentTime = System.currentTimeMillis()
                    val firstLaunchTime = viewModel.sharedSessionPrefs.searchFeedbackDismissed
                    // 7776000000 ms = 90 days
                    if (currentTime - (firstLaunchTime ?: System.currentTimeMillis()) > 7776000000L) {
                        viewModel.sharedSessionPrefs.searchFeedbackAnswered = true
                    }
                    // The dismissal time is reset on every dismissal, so the 90 days restart each
                    // time.
                    viewModel.sharedSessionPrefs.searchFeedbackDismissed = System.currentTimeMillis()
                    viewModel.mutableUiState.update { it.copy(shouldShowFeedback = false) }
                }

            is SearchAction.SendFeatureFeedback -> {
                    // Feature and context are both sent as "search"; isLike carries the event's
                    // value.
                    viewModel.analytics.feedbackEvents.trackFeedbackSent(
                        feature = "search",
                        isLike = event.value,
                        feedback = event.feedback,
                        context = "search"
                    )
                    // Sending feedback marks it answered unconditionally, unlike dismissal, which
                    // depends on the 90-day check.
                    viewModel.sharedSessionPrefs.searchFeedbackAnswered = true
                    viewModel.mutableUiState.update { it.copy(shouldShowFeedback = false) }
            }

            SearchAction.BackClick -> {
                // Dismissal is tracked first, then NavigateBack is sent on the events channel,
                // which may suspend until received.
                viewModel.analytics.searchEvents2.trackSearchDismissed()
                viewModel.eventsChannel.send(NavigationEvent.NavigateBack)
            }
        }
    }
}
