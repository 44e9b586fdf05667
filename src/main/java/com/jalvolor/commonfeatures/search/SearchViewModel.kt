/*
 * Backs a search screen by keeping a SearchState in a StateFlow and sending navigation requests
 * through a Channel that the screen reads as a Flow. Typing goes to searchTerm, which waits 400
 * ms, asks the remote search repository and falls back to the local datasource before publishing
 * results on the main context. runFilterSearch loads recent searches for the current filter, drops
 * unusable entries and publishes them the same way. UI actions enter through onEvent and
 * SearchEventHandler, which call the internal and public handlers here; selecting a result records
 * it as a recent search and emits the matching navigation event. Connection watching and action
 * handling run in viewModelScope, while search, recent-search and save jobs run in a private scope
 * on the io context that onCleared cancels.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.analytics.AnalyticsManager
import router.args.ActivityDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.ItemOpenSource
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.OrganizationDetailsArgs
import router.args.OrganizationEditArgs
import router.args.PersonDetailsArgs
import router.args.PersonEditArgs
import router.args.SearchArgs
import app.calling.CallerInterface
import app.calling.CellularCaller
import id.CoroutineContextProvider
import app.data.repository.SearchRepository as SearchLocalDatasource
import app.navigation.NavigationEvent
import app.pictures.PictureUrlResolver as ProfilePictureHelper
import app.utils.ProfileImageUrlProvider
import remoteconfig.RemoteConfig
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.base.business.offline.ConnectionManager
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.RecentSearch
import com.jalvolor.models.SearchEntity as SearchItemType
import com.jalvolor.models.SearchQuery
import app.ui.list.isLeadActive
import com.jalvolor.models.SearchResult
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.RecentSearchRepository as RecentSearchesRepository
import com.jalvolor.repositories.ItemSearchRepository as SearchRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.CurrencyAmountFormatter as LeadValueMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * searchArgs.itemFilter is turned into an enum with valueOf while the initial state is built, so a
 * name that matches no constant throws IllegalArgumentException during construction.
 */
class SearchViewModel(
    override val di: DI,
    searchArgs: SearchArgs
) : ViewModel(), DIAware {

    private val recentSearchesRepository: RecentSearchesRepository by instance()
    /**
     * Holds the pending debounced search; each searchTerm call cancels it, so only the latest
     * term's results reach the state.
     */
    internal var termSearchJob: Job? = null

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    /**
     * Each runFilterSearch call cancels the previous load, so a slower earlier load cannot
     * overwrite recent searches for a newer filter.
     */
    private var filterSearchJob: Job? = null
    private val profilePictureHelper: ProfilePictureHelper by instance()

    internal val contextProvider: CoroutineContextProvider by instance()
    private val searchDatasource: SearchLocalDatasource by instance()
    internal val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val connectionManager: ConnectionManager by instance()
    private val searchRepository: SearchRepository by instance()

    internal val analytics: AnalyticsManager by instance()
    private val leadValueMapper: LeadValueMapper by instance()
    private val cellularCaller: CellularCaller by instance()
    private val pdActivityRepository: PdActivityRepository by instance()
    private val remoteConfig: RemoteConfig by instance()
    internal val callUtils: CallUtils by instance()

    /**
     * Created with default capacity, so send suspends until the navigation collector takes the
     * event; receiveAsFlow hands each event to one collector only.
     */
    internal val eventsChannel = Channel<NavigationEvent>()

    val navigationEvents: Flow<NavigationEvent> = eventsChannel.receiveAsFlow()

    /**
     * Jobs launched in this scope belong to it rather than to viewModelScope, and are cancelled
     * in onCleared.
     */
    private val scope = CoroutineScope(contextProvider.io)

    /**
     * Permissions are read once, here, and are not refreshed later. callers stores a function, so
     * call types are worked out per contact whenever the state's consumer invokes it.
     */
    internal val mutableUiState = MutableStateFlow(
        SearchState(
            itemFilter = searchArgs.itemFilter?.let { SearchItemType.valueOf(it) },
            callers = { callUtils.getCallTypes(it) },
            canAddDeal = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS),
            canAddLead = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_LEADS),
            canAddPerson = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_PEOPLE),
            canAddOrganization = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_ORGANIZATIONS),
        )
    )

    val uiState: StateFlow<SearchState> = mutableUiState.asStateFlow()

    /**
     * observeConnection is started before the offline flag is seeded from the current connection
     * value; both write isOffline from the same source, so either order ends with the current
     * state. filtersEnabled starts false and only searchTerm turns it on.
     */
    init {
        observeConnection()
        mutableUiState.update {
            it.copy(
                profilePictureHelper = profilePictureHelper as? ProfileImageUrlProvider,
                isOffline = connectionManager.connectionState.value is OfflineState,
                cellularCaller = cellularCaller,
                filtersEnabled = false,
                projectEnabled = remoteConfig.getBoolean("android_projects"),
                activitiesEnabled = remoteConfig.getBoolean("android_enable_search_activities"),
                shouldShowFeedback = false,
            )
        }

        // Reads itemFilter back from uiState, which holds the value parsed from the args, so the
        // opened event and the first recent-search load use the same filter.
        analytics.searchEvents2.trackSearchOpened(
            searchArgs.openedFromContext,
            "manualTap",
            uiState.value.itemFilter?.searchApiEntity
        )

        // The only call that passes sendAnalytics as true, so the recent-search count event fires
        // when the screen opens and not on later filter changes.
        runFilterSearch(uiState.value.itemFilter, true)
    }

    /**
     * The collector runs until viewModelScope is cancelled and rewrites isOffline on every emitted
     * connection state.
     */
    private fun observeConnection() {
        viewModelScope.launchWithDefaultHandler(contextProvider.io) {
            connectionManager.connectionState
                .collect { connectionState ->
                    mutableUiState.update { it.copy(isOffline = connectionState is OfflineState) }
                }
        }
    }

    override fun onCleared() {
        // scope is not a child of viewModelScope, so without this cancel any in-flight searches or
        // saves would keep running after the ViewModel is gone.
        scope.cancel()
        super.onCleared()
    }

    /**
     * Each send suspends until the screen receives the event. The three contact options hide the
     * caller sheet; any other item opens calling preferences and leaves the sheet visible.
     */
    internal suspend fun handleCallSheetAction(callSheetContact: CallSheetItem, caller: CallerInterface) {
        // only the contact options close the caller sheet
        val isHandled = when (callSheetContact) {
            is CallSheetItem.PhoneCallOption -> {
                eventsChannel.send(
                    NavigationEvent.NavigateToCallPhone(
                        callEmailArgs = callSheetContact.callEmailArgs,
                        phone = callSheetContact.phone,
                        callType = caller.callerType,
                        method = caller.callerName
                    )
                )
                true
            }

            is CallSheetItem.PhoneOption -> {
                eventsChannel.send(
                    NavigationEvent.NavigateToSendMessage(
                        callSheetContact.phone,
                        caller.callerType,
                        caller.callerName
                    )
                )
                true
            }

            is CallSheetItem.EmailOption -> {
                eventsChannel.send(
                    NavigationEvent.NavigateToSendEmail(
                        callSheetContact.email,
                        callSheetContact.callEmailArgs,
                        "person detail"
                    )
                )
                true
            }

            else -> {
                eventsChannel.send(NavigationEvent.NavigateToCallingPrefs("call bottom sheet"))
                false
            }
        }

        if (isHandled) {
            mutableUiState.update {
                it.copy(
                    callerVisible = false,
                )
            }
        }
    }

    /**
     * Launches its own coroutine so the click handler returns without waiting for the navigation
     * collector.
     */
    private fun sendActivityOpened(activity: activity.PdActivity) {
        viewModelScope.launchWithDefaultHandler(contextProvider.io) {
            eventsChannel.send(
                NavigationEvent.NavigateToActivityDetail(activity)
            )
        }
    }

    /**
     * Fire-and-forget: the save runs in scope and is not affected by cancelling search jobs. A
     * null localId or a project result saves nothing.
     */
    private fun saveRecentSearch(recentSearchType: SearchItemType, localId: Long?) {
        if (localId != null && recentSearchType != SearchItemType.PROJECT) {
            scope.launchWithDefaultHandler {
                val recentSearch = RecentSearch(
                    type = recentSearchType,
                    localId = localId,
                    timestamp = System.currentTimeMillis()
                )
                recentSearchesRepository.saveRecentSearch(recentSearch)
            }
        }
    }

    /**
     * Always emits NavigateBack first, then opens the create screen for the current filter,
     * prefilled with the typed term. For example, with filter PERSON and term "Ann" the screen
     * gets NavigateBack and then a person editor with name "Ann"; with no filter only NavigateBack
     * is sent.
     */
    internal suspend fun prepareDefaultSearch() {
        eventsChannel.send(NavigationEvent.NavigateBack)
        val term = uiState.value.searchTerm
        when (uiState.value.itemFilter) {
            SearchItemType.DEAL -> eventsChannel.send(
                NavigationEvent.NavigateToDealCreate(args = DealEditInitArgs(titleProvided = term, openedFromContext = "search"))
            )
            SearchItemType.PERSON -> eventsChannel.send(
                NavigationEvent.NavigateToPersonEdit(args = PersonEditArgs(openedFromContext = "search", name = term))
            )
            SearchItemType.ORGANIZATION -> eventsChannel.send(
                NavigationEvent.NavigateToOrganizationEdit(args = OrganizationEditArgs(name = term, openedFromContext = "search"))
            )
            SearchItemType.LEAD -> eventsChannel.send(
                NavigationEvent.NavigateToLeadCreate(
                    args = LeadEditInitArgs(titleProvided = term, openedFromContext = "search")
                )
            )
            SearchItemType.ACTIVITY -> eventsChannel.send(
                NavigationEvent.NavigateToActivityCreate(
                    args = ActivityDetailsArgs(
                        newPlainActivity = true,
                        trigger = ItemOpenSource.Manual,
                        openedFromContext = "search",
                        subject = term
                    )
                )
            )
            SearchItemType.PROJECT -> eventsChannel.send(
                NavigationEvent.NavigateToProjectDetails(jalvolorId = null, openedFromContext = "search", titleProvided = term)
            )
            null -> {
                // do nothing
            }
        }
    }

    /**
     * Keeps the input order. A LEAD result with a lead object is kept after its lead is changed in
     * place, with nextActivityDate set to the formatted amount and currency. A LEAD result with a
     * null lead is dropped, and every other type passes through unchanged. For example, [DEAL,
     * LEAD with null lead] becomes [DEAL].
     */
    private suspend fun List<SearchResult>.mapLeadValues(): List<SearchResult> {
        val searchResults: MutableList<SearchResult> = mutableListOf()
        forEach {
            val noValidLead: Boolean = if (it.type == SearchItemType.LEAD) {
                it.lead?.apply {
                    nextActivityDate = leadValueMapper.formatNonZeroAmount(it.lead?.amount, it.lead?.currency)
                }
                it.lead == null
            } else {
                false
            }

            if (!noValidLead) {
                searchResults.add(it)
            }
        }
        return searchResults
    }

    /**
     * Drops deals whose title is null or empty and persons or organizations that are null or
     * report an empty name; every other type is kept in order. For example, [PERSON with an empty
     * name, ACTIVITY] becomes [ACTIVITY].
     */
    private fun List<SearchResult>.filterVisibleResults(): List<SearchResult> {
        val filteredResults: MutableList<SearchResult> = mutableListOf()
        forEach {
            val isValidResult = when (it.type) {
                SearchItemType.DEAL -> it.deal?.title.isNullOrEmpty().not()
                SearchItemType.PERSON -> it.person?.isNameEmpty()?.not() ?: false
                SearchItemType.ORGANIZATION -> it.organization?.isNameEmpty()?.not() ?: false
                else -> true
            }
            if (isValidResult) {
                filteredResults.add(it)
            }
        }
        return filteredResults
    }

    internal fun runFilterSearch(filter: SearchItemType?, sendAnalytics: Boolean = false) {
        filterSearchJob?.cancel()
        filterSearchJob = scope.launchWithDefaultHandler {
            // A null filter loads recent searches of every type; a set filter loads only that
            // type.
            val recentSearches = (
                filter?.let { recentSearchesRepository.loadRecentSearchesByType(it) }
                    ?: recentSearchesRepository.loadRecentSearches()
                ).mapLeadValues().filterVisibleResults()
            // The count is taken after mapping and filtering, so dropped entries are not counted,
            // and an empty list sends no event.
            if (sendAnalytics && recentSearches.isNotEmpty()) {
                analytics.searchEvents2
                    .trackSearchCount(
                        count = recentSearches.size,
                        type = filter?.searchApiEntity,
                    )
            }

            // The state update is launched as a child of the load job, so cancelling
            // filterSearchJob also cancels an update that has not run yet.
            launchWithDefaultHandler(contextProvider.main) {
                mutableUiState.update { it.copy(recentSearches = recentSearches) }
            }
        }
    }

    /**
     * Returns without saving or navigating when the activity or its id is null.
     */
    suspend fun onActivityClicked(item: SearchResult) {
        val activity = item.activitySubModel?.activity ?: return
        val id = activity.id ?: return
        saveRecentSearch(SearchItemType.ACTIVITY, id)
        sendActivityOpened(activity)
    }

    suspend fun onDealClicked(item: SearchResult) {
        val dealId = item.deal?.localId ?: return
        saveRecentSearch(SearchItemType.DEAL, dealId)

        eventsChannel.send(
            NavigationEvent.NavigateToDealDetail(args = DealDetailsInitArgs(dealLocalId = dealId, openedFromContext = "search"))
        )
    }

    /**
     * The non-null assertion relies on item.lead having been read as non-null in the line above.
     */
    suspend fun onLeadClicked(item: SearchResult) {
        val leadId = item.lead?.id ?: return
        saveRecentSearch(SearchItemType.LEAD, leadId)

        eventsChannel.send(
            NavigationEvent.NavigateToLeadDetail(
                args = LeadDetailsInitArgs(leadLocalId = leadId, isLeadActive = isLeadActive(item.lead!!), openedContext = "search")
            )
        )
    }

    suspend fun onOrganizationClicked(item: SearchResult) {
        val organizationId = item.organization?.id ?: return
        saveRecentSearch(SearchItemType.ORGANIZATION, organizationId)

        eventsChannel.send(
            NavigationEvent.NavigateToOrganizationDetails(
                args = OrganizationDetailsArgs(
                    organizationLocalId = organizationId,
                    openedFromContext = "search"
                )
            )
        )
    }

    suspend fun onPersonClicked(item: SearchResult) {
        val personId = item.person?.id ?: return
        saveRecentSearch(SearchItemType.PERSON, personId)

        eventsChannel.send(
            NavigationEvent.NavigateToPersonDetail(args = PersonDetailsArgs(personId, "search"))
        )
    }

    /**
     * Projects are not saved as recent searches, which matches the PROJECT exclusion in
     * saveRecentSearch.
     */
    suspend fun onProjectClicked(item: SearchResult) {
        val projectId = item.project?.id ?: return
        eventsChannel.send(
            NavigationEvent.NavigateToProjectDetails(
                jalvolorId = projectId,
                openedFromContext = "search"
            )
        )
    }

    internal suspend fun onResultSelected(item: SearchResult) {
        // The count rises before dispatch, even when the chosen handler then returns early on a
        // missing id. updateFeedbackState compares it with 3.
        sharedSessionPrefs.searchCount = sharedSessionPrefs.searchCount + 1
        when (item.type) {
            SearchItemType.DEAL -> onDealClicked(item)
            SearchItemType.PERSON -> onPersonClicked(item)
            SearchItemType.ORGANIZATION -> onOrganizationClicked(item)
            SearchItemType.LEAD -> onLeadClicked(item)
            SearchItemType.ACTIVITY -> onActivityClicked(item)
            SearchItemType.PROJECT -> onProjectClicked(item)
        }
    }

    fun onEvent(action: SearchAction) {
        // Each action runs in its own coroutine, so actions are not serialized.
        viewModelScope.launch {
            // A new SearchEventHandler is built for each action and invoked at once.
            SearchEventHandler(action, this@SearchViewModel)()
        }
    }

    fun searchTerm(term: String, itemType: SearchItemType?) {
        // Cancelling here also drops a search that is still inside its 400 ms wait, so only a
        // pause in typing sends a request.
        termSearchJob?.cancel()
        if (remoteConfig.getBoolean("android_enable_search_filters")) {
            // Only changed while the remote filter flag is on; otherwise filtersEnabled keeps the
            // false set in init.
            mutableUiState.update { it.copy(filtersEnabled = term.length >= 2) }
        }
        // Terms shorter than 2 characters clear the results, stop loading and send no request. For
        // example, "a" empties the list, while "ab" sets isLoading and starts a search.
        if (term.length < 2) {
            mutableUiState.update {
                it.copy(
                    searchTerm = term,
                    searchResults = emptyList(),
                    isFuzzy = false,
                    isLoading = false,
                )
            }
            return
        }
        mutableUiState.update {
            it.copy(
                searchTerm = term,
                isFuzzy = false,
                isLoading = true,
            )
        }

        // Runs in scope on the io context. The delay is the debounce window; a call within 400 ms
        // cancels this job before any request is made.
        termSearchJob = scope.launchWithDefaultHandler(contextProvider.io) {
            // debounce the typed query before searching
            delay(400L)
            var searchResultsToDisplay: List<SearchResult> = emptyList()
            var isFuzzy = false
            // A null response leaves the results empty and isFuzzy false, which leads into the
            // local fallback below.
            searchRepository.search(
                term = term,
                itemTypes = itemType?.searchApiEntity
            )?.let {
                searchResultsToDisplay = it.items
                isFuzzy = it.isFuzzy
            }

            // Project searches have no local fallback. isFuzzy keeps the remote value, or false if
            // the remote call returned null, even when local items replace the results.
            if (searchResultsToDisplay.isEmpty() && itemType != SearchItemType.PROJECT) {
                // fall back to the locally stored items
                val allTypes = itemType == null
                // The five flags select person, organization, deal, lead and activity in that
                // order. For example, a DEAL filter sets only the third flag to true, and a null
                // filter sets all five.
                searchResultsToDisplay = searchDatasource.searchItems(
                    SearchQuery.create(term),
                    itemType == SearchItemType.PERSON || allTypes,
                    itemType == SearchItemType.ORGANIZATION || allTypes,
                    itemType == SearchItemType.DEAL || allTypes,
                    itemType == SearchItemType.LEAD || allTypes,
                    itemType == SearchItemType.ACTIVITY || allTypes,
                ).items
            }

            // Launched as a child of the search job, so a cancelled search never publishes its
            // results.
            launchWithDefaultHandler(contextProvider.main) {
                mutableUiState.update {
                    it.copy(
                        searchResults = searchResultsToDisplay,
                        isFuzzy = isFuzzy,
                        isLoading = false,
                    )
                }
            }
        }
    }

    /**
     * Returns a copy with isDone set only when this result's activity has the given id; every
     * other result, including one without an activity, comes back as the same instance.
     */
    fun setItemChecked(result: SearchResult, localId: Long, checked: Boolean): SearchResult {
        if (result.activitySubModel?.activity?.id == localId) {
            result.activitySubModel?.activity?.copy(isDone = checked)?.let { activity ->
                result.activitySubModel?.copy(activity = activity)?.let { result.copy(activitySubModel = it) }
            }?.let { return it }
        }
        return result
    }

    /**
     * The stored activity is updated first, then both visible lists are patched, whatever
     * updateActivityDone returned. Analytics and pushChanges follow only if the activity can be
     * read back.
     */
    suspend fun onActivityCheckedChanged(item: SearchResult, checked: Boolean) {
        val localId = item.activitySubModel?.activity?.id ?: return
        updateActivityDone(localId, checked)
        mutableUiState.update {
            it.copy(
                searchResults = mutableUiState.value.searchResults.map { result -> setItemChecked(result, localId, checked) },
                recentSearches = mutableUiState.value.recentSearches.map { result -> setItemChecked(result, localId, checked) },
            )
        }

        // Re-read after marking, so the analytics event gets the stored activity; if it cannot be
        // found, neither analytics nor the push runs.
        val activity = pdActivityRepository.getActivityByLocalId(localId) ?: return
        analytics.activityEvents.sendActivityMarkedDone("search", activity)
        // The stored change is sent to the server by the repository's change queue.
        pdActivityRepository.pushChanges()
    }

    /**
     * The threshold is 90 × 86,400,000 = 7,776,000,000 ms. A prompt never dismissed counts as
     * dismissed now, which gives a difference of 0, so only the selection-count branch can apply. That
     * branch requires 3 or more selections and no recorded dismissal. Feedback is shown only when the
     * remote flag is on and the prompt was not answered.
     */
    fun updateFeedbackState() {
        // 90 days in milliseconds
        val isInactiveOverNinetyDays: Boolean = (System.currentTimeMillis() - (sharedSessionPrefs.searchFeedbackDismissed.let {
            it ?: System.currentTimeMillis()
        })) > 7776000000L
        // Worked case: with the flag on, no answer and a dismissal 91 days ago, the difference is
        // 7,862,400,000 ms, which is above the threshold, so feedback shows even with no
        // selections.
        val shouldShowFeedback =
            remoteConfig.getBoolean("android_enable_search_feedback") &&
                sharedSessionPrefs.searchFeedbackAnswered.not() &&
                (
                    isInactiveOverNinetyDays ||
                        (sharedSessionPrefs.searchCount >= 3 && sharedSessionPrefs.searchFeedbackDismissed == null)
                    )

        mutableUiState.update { it.copy(shouldShowFeedback = shouldShowFeedback) }
    }

    /**
     * Changes isDone on the fetched activity in place and returns the repository's result; an
     * unknown id returns false without any write.
     */
    suspend fun updateActivityDone(localID: Long, done: Boolean): Boolean {
        val activity = pdActivityRepository.getActivityByLocalId(localID) ?: return false
        activity.isDone = done
        return pdActivityRepository.markActivityDone(activity)
    }
}
