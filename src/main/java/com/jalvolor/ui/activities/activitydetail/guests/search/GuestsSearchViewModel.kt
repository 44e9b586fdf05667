/*
 * Backs a guest search screen: at creation it loads cached suggested guests into a grouped
 * registry on the IO dispatcher and publishes them. Every state change goes through postState,
 * which moves to the main dispatcher and replaces the whole SearchUiModel in uiState. refresh
 * syncs the recents repository, then fires refreshTrigger, whose mediator source reloads recents
 * into the registry. search cancels any earlier search and either falls back to recents for an
 * empty constraint or runs the search use case.
 */
package com.jalvolor.ui.activities.activitydetail.guests.search

import analytics3.CrashReporter
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.domain.guests.RecentGuestsUseCase
import com.jalvolor.domain.guests.SearchGuestsUseCase
import com.jalvolor.models.LoadState
import com.jalvolor.models.SearchConstraint
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.util.guests.NewGuestsFinder
import app.common.event.ConsumableEvent
import app.grouping.GroupedItem
import app.grouping.GroupedItemRegistry
import app.grouping.HeaderItem
import app.grouping.fromModel
import app.activity5.GuestStatus
import app.search.SearchGuestsViewModel
import app.search.SearchUiModel
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class GuestsSearchViewModel internal constructor(
    private val recentsRepository: RecentsRepositoryImpl,
    private val useCaseGetCachedSuggestedGuests: NewGuestsFinder,
    private val useCaseLoadRecentsGuests: RecentGuestsUseCase,
    private val useCaseSearchGuests: SearchGuestsUseCase,
    private val contextProvider: CoroutineContextProvider,
) : ViewModel(), SearchGuestsViewModel {

    /**
     * Holds the latest search so a new query can cancel it before starting.
     */
    private var searchJob: Job? = null
    /**
     * Lets a real search cancel an in-flight recents load so late recents results cannot overwrite
     * the search results.
     */
    private var recentsJob: Job? = null
    /**
     * Written from IO coroutines; holds the suggested group and the recents group, but never
     * search results.
     */
    private val guestsStore = GroupedItemRegistry()
    private val refreshTrigger = MutableLiveData<Boolean>()
    override val uiState = MediatorLiveData<SearchUiModel>()

    private val exceptionHandler = CoroutineExceptionHandler { _, err ->
        CrashReporter.logError(err)
    }

    init {
        viewModelScope.launchOnDispatcher(contextProvider.io(), exceptionHandler) {
            // Each suggested guest is registered on its own under the suggested header
            useCaseGetCachedSuggestedGuests.getNewGuests().forEach {
                guestsStore.addGroupedItem(
                    it.fromModel(GuestStatus.SUGGESTED),
                    HeaderItem(GuestStatus.SUGGESTED)
                )
            }
            // Posted once, after every suggested guest has been added.
            postState(showSuccess = guestsStore.getAllItems())
        }
        // The Boolean value is ignored, and as a MediatorLiveData source it only fires while
        // uiState has an active observer.
        uiState.addSource(refreshTrigger) { loadRecents() }
    }

    private fun postState(
        showLoading: Boolean = false,
        showError: Exception? = null,
        showSuccess: List<GroupedItem>? = null,
    ): Job =
        viewModelScope.launchOnDispatcher(contextProvider.main(), exceptionHandler) {
            // Each post replaces the whole model, so a loading post clears any earlier error or
            // success, and null arguments stay null rather than being wrapped.
            uiState.value =
                SearchUiModel(
                    isLoading = showLoading,
                    error = showError?.let { ConsumableEvent(it) },
                    success = showSuccess?.let { ConsumableEvent(it) },
                )
        }

    private fun loadRecents() {
        recentsJob = viewModelScope.launchOnDispatcher(contextProvider.io(), exceptionHandler) {
            when (val result = useCaseLoadRecentsGuests.searchRecentGuests()) {
                is LoadState.Error -> {
                    // Posts the default model: loading off, with no error and no data.
                    postState()
                }
                is LoadState.Success ->
                    guestsStore.replaceGroup(result.data, HeaderItem(GuestStatus.RECENTS))
                        .also {
                            postState(showSuccess = guestsStore.getAllItems())
                        }
                else -> {
                    // Any other result is only logged, and no state is posted, so a shown loading
                    // flag stays on.
                    CrashReporter.logError(
                        RuntimeException("Unrecognized result: $result")
                    )
                }
            }
        }
    }

    override fun refresh() {
        viewModelScope.launchOnDispatcher(contextProvider.io(), exceptionHandler) {
            // Loading is shown before the sync starts.
            postState(showLoading = true)
            recentsRepository.syncAll()
            delay(1_000)
            // postValue is used because this runs on the IO dispatcher.
            refreshTrigger.postValue(true)
        }
    }

    override fun search(searchConstraint: SearchConstraint) {
        searchJob?.cancel()
        searchJob = viewModelScope.launchOnDispatcher(contextProvider.io(), exceptionHandler) {
            // A too-short constraint reloads recents only when its text is empty; otherwise
            // nothing is posted and the current state stays.
            if (searchConstraint.isLongEnoughForSearch().not()) {
                if (searchConstraint.toString().isEmpty()) {
                    postState(showLoading = true)
                    loadRecents()
                }
                return@launchOnDispatcher
            }
            recentsJob?.cancel()
            postState(showLoading = true)
            when (val result = useCaseSearchGuests.searchGuests(searchConstraint)) {
                is LoadState.Error -> {
                    postState(showError = result.exception)
                }
                is LoadState.Success -> postState(showSuccess = result.data)
                else -> {
                    CrashReporter.logError(
                        RuntimeException("Unrecognized result: $result")
                    )
                }
            }
        }
    }
}
