package com.jalvolor.commonfeatures.linkingview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.NavigationEvent
import app.relativedate.DateFormatter
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.business.data.util.ProfilePictureHelper
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.datasource.local.SearchLocalDatasource
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SearchItemType
import com.jalvolor.models.SearchQuery
import com.jalvolor.models.SearchResult
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadListRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import app.data.repository.SearchRepository
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import java.text.ParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.DealEditInitArgs
import router.args.LinkingArgs
import router.args.LinkingResultArgs

class LinkingViewModel(
    override val di: DI,
    val linkingArgs: LinkingArgs
) : ViewModel(), DIAware {

    private val suggestionsForSalesUseCase: GetSuggestionsForSalesUseCase by instance()
    private val profilePictureHelper: ProfilePictureHelper by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val searchDatasource: SearchLocalDatasource by instance()
    private val searchRepository: SearchRepository by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val leadRepository: LeadListRepositoryImpl by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val coroutineScope = CoroutineScope(contextProvider.coroutineContext)

    /**
     * Add permissions are read once, when the model is built.
     */
    private val mutableUiState = MutableStateFlow(
        LinkingState(
            linkingItem = linkingArgs.itemFilter,
            profilePictureHelper = profilePictureHelper,
            canAddDeals = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS),
            canAddLeads = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_LEADS),
        )
    )

    private var dealsAndLeads: List<SearchResult> = emptyList()
    private var personsAndOrganizations: List<SearchResult> = emptyList()
    private var updateNameSearchJob: Job? = null

    /**
     * A rendezvous channel: send suspends until the screen collects. receiveAsFlow hands each
     * event to a single collector, so events are not replayed.
     */
    private val eventChannel = Channel<NavigationEvent>()
    private val eventFlow = eventChannel.receiveAsFlow()

    val uiState: StateFlow<LinkingState> = mutableUiState.asStateFlow()

    val events: Flow<NavigationEvent>
        get() = eventFlow

    init {
        analyticsManager.linkingTracker().trackLinkingScreenOpened(
            fromContext = linkingArgs.openedFromContext,
            linkedItem = linkingArgs.itemFilter
        )
        // Runs after the state flow above exists, because property initializers run before this
        // block.
        observeLinkingType()
    }

    fun onEvent(event: LinkingViewAction) {
        viewModelScope.launch {
            when (event) {
                LinkingViewAction.BackClickAction -> eventChannel.send(NavigationEvent.NavigateBack)
                LinkingViewAction.ClearSearchAction -> {
                    // Cancelling the pending search keeps a late result from replacing the
                    // restored default list.
                    updateNameSearchJob?.cancel()
                    mutableUiState.update {
                        it.copy(
                            searchTerm = "",
                            isLoading = false,
                            searchResults = dealsAndLeads,
                        )
                    }
                }

                is LinkingViewAction.SearchChangedAction -> {
                    // Uses the filter held in state, which starts as the filter from the screen
                    // arguments.
                    search(event.term, mutableUiState.value.linkingItem)
                }

                is LinkingViewAction.SearchResultClickedAction -> {
                    sendSearchResult(event.item)
                }

                is LinkingViewAction.ShowDealLeadBottomSheetAction -> mutableUiState.update {
                    it.copy(showDealLeadAdd = event.visible)
                }

                LinkingViewAction.CreateNewDealAction -> eventChannel.send(
                    NavigationEvent.NavigateToDealCreate(
                        DealEditInitArgs(openedFromContext = "focus"),
                    ),
                )

                is LinkingViewAction.NewDealAction ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "leadDealResult",
                            LinkingResultArgs(
                                idDealLocal = event.dealLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewLeadAction ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "leadDealResult",
                            LinkingResultArgs(
                                idLeadLocal = event.leadLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewOrgAction ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "orgResult",
                            LinkingResultArgs(
                                idOrgRemote = event.orgLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewPersonAction ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "personResult",
                            LinkingResultArgs(
                                idPersonRemote = event.personLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )
            }
        }
    }

    private suspend fun sendSearchResult(searchResult: SearchResult) {
        // The result is sent 400 ms after the click. This runs in viewModelScope, so clearing the
        // model before then drops it.
        delay(400L)
        // Every filter other than "person" and "org", including "deal" and "lead/deal", reports
        // under the deal/lead key.
        val resultKey = when (linkingArgs.itemFilter) {
            "person" -> "personResult"
            "org" -> "orgResult"
            else -> "leadDealResult"
        }

        // Only the ids of the entity types present in the clicked result are non-null. The rest
        // stay null.
        val result = NavigationEvent.ResultAndPopLinkingScreen(
            resultKey,
            LinkingResultArgs(
                idPersonRemote = searchResult.person?.jalvolorId,
                idPersonLocal = searchResult.person?.id,
                idOrgRemote = searchResult.organization?.jalvolorId,
                idOrgLocal = searchResult.organization?.id,
                idDealLocal = searchResult.deal?.id,
                idLeadLocal = searchResult.lead?.id,
                emailLinking = linkingArgs.emailLinking,
            ),
        )
        eventChannel.send(result)
    }

    private suspend fun loadLinkingItems() {
        // Suggestions load only when email linking supplies person ids. Otherwise the suggested
        // list stays empty.
        val personRemoteIds = linkingArgs.emailLinking?.personRemoteIds
        if (personRemoteIds != null) {
            val sxDeals = suggestionsForSalesUseCase.loadDealsByPersonIds(
                personRemoteIds,
                6,
            ).map {
                SearchResult(
                    searchItemType = SearchItemType.DEAL,
                    deal = it,
                    showArchived = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
            val sxLeads = suggestionsForSalesUseCase.loadLeadsByPersonIds(
                personRemoteIds,
                6,
            ).map {
                SearchResult(
                    searchItemType = SearchItemType.LEAD,
                    lead = it,
                    showArchived = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
            // Deals and leads tied to the email's person ids become the suggested list. There are
            // at most 6 of each, newest first.
            personsAndOrganizations = sxDeals
                .plus(sxLeads)
                .sortedByDescending { it.deal?.updateTime.parseTime() ?: it.lead?.updateTime ?: 0L }
        }

        val deals = dealRepository.getAllDeals()
            .map { deal ->
                SearchResult(
                    searchItemType = SearchItemType.DEAL,
                    person = null,
                    organization = null,
                    deal = deal,
                    lead = null,
                    showArchived = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
        val leads = leadRepository.loadLeads(false)
            .map { lead ->
                SearchResult(
                    searchItemType = SearchItemType.LEAD,
                    person = null,
                    organization = null,
                    deal = null,
                    lead = lead,
                    showArchived = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
        // This merged, newest-first list is the default result set. Clearing the search or
        // emptying the term restores it.
        dealsAndLeads = deals
            .plus(leads)
            .sortedByDescending { it.deal?.updateTime.parseTime() ?: it.lead?.updateTime ?: 0L }
    }

    /**
     * Plain deal filtering lists every deal in repository order, with no leads and no sorting.
     */
    private suspend fun loadDealsList() {
        dealsAndLeads = dealRepository.getAllDeals()
            .map { deal ->
                SearchResult(
                    searchItemType = SearchItemType.DEAL,
                    person = null,
                    organization = null,
                    deal = deal,
                    lead = null,
                )
            }
    }

    private suspend fun loadOrganizationsList() {
        // Organizations and persons are capped at 100 unfiltered entries. They are stored as the
        // default list so clearing the search restores them.
        dealsAndLeads = organizationRepository.getFilteredOrganizations(
            filterParameters = FilterParameters(),
            limit = 100,
            onlyFlaggedForDeletion = false,
        ).map { org ->
            SearchResult(
                searchItemType = SearchItemType.ORGANIZATION,
                organization = org,
                showArchived = remoteConfig.getBoolean("android_archived_enabled"),
            )
        }
    }

    private suspend fun loadPersonsList() {
        dealsAndLeads = personRepository.getFilteredPersons(
            filterParameters = FilterParameters(),
            limit = 100,
            onlyFlaggedForDeletion = false,
        ).map { person ->
            SearchResult(
                searchItemType = SearchItemType.PERSON,
                person = person,
                showArchived = remoteConfig.getBoolean("android_archived_enabled"),
            )
        }
    }

    /**
     * Returns null for a null or unparseable string so the sort can use its fallbacks instead of
     * failing.
     */
    private fun String?.parseTime(): Long? = if (this == null) {
        null
    } else {
        try {
            DateFormatter.dateTimeFormat().parse(this)?.toInstant()?.toEpochMilli()
        } catch (e: ParseException) {
            null
        }
    }

    fun search(input: String, linkingItem: String?) {
        // Maps the filter to the repository's endpoint name. "lead/deal" queries both types at
        // once.
        val endPoint = when (linkingItem) {
            "person" -> "person"
            "org" -> "organization"
            "deal" -> "deal"
            "lead/deal" -> "deal,lead"
            else -> ""
        }
        // Any earlier search is cancelled before the state changes, so a slower, older request
        // cannot overwrite results for the newer term.
        updateNameSearchJob?.cancel()
        // Under two characters no request is made. An empty term restores the preloaded list, and
        // a single character shows no results.
        if (input.length < 2) {
            mutableUiState.update {
                it.copy(
                    searchTerm = input,
                    isLoading = false,
                    searchResults = if (input.isEmpty()) {
                        dealsAndLeads
                    } else {
                        emptyList()
                    },
                )
            }
        } else {
            mutableUiState.update {
                it.copy(
                    searchTerm = input,
                    isLoading = true,
                )
            }
            updateNameSearchJob = coroutineScope.launchOnDispatcherWithDefaultHandler(
                contextProvider.coroutineContext,
            ) {
                var searchApiId = emptyList<SearchResult>()
                // The wait works as a debounce. Another keystroke within 400 ms cancels this job
                // before the repository is queried.
                delay(400L)
                searchRepository.search(input, endPoint)?.let {
                    searchApiId = it.items
                }
                // Fall back to the local search datasource when the repository search returns nothing
                if (searchApiId.isEmpty()) {
                    // The local search uses the same type filter as the endpoint. "lead/deal"
                    // enables both deals and leads, and any other filter value enables none of
                    // them.
                    searchApiId = searchDatasource.search(
                        searchQuery = SearchQuery.fromText(
                            input,
                        ),
                        forPersons = linkingItem == "person",
                        forOrgs = linkingItem == "org",
                        forDeals = linkingItem == "deal" ||
                            linkingItem == "lead/deal",
                        forLeads = linkingItem == "lead/deal",
                        onlyActiveLeads = false,
                    ).items
                }

                // Results are written back on the provider's dispatcher, not on the context the
                // search ran in.
                launchOnDispatcherWithDefaultHandler(contextProvider.dispatcher) {
                    mutableUiState.update {
                        it.copy(
                            isLoading = false,
                            searchResults = searchApiId,
                        )
                    }
                }
            }
        }
    }

    private fun observeLinkingType() {
        coroutineScope.launchOnDispatcherWithDefaultHandler(contextProvider.coroutineContext) {
            // An unrecognised filter loads nothing, and the state below still ends loading with
            // empty lists.
            when (linkingArgs.itemFilter) {
                "person" -> loadPersonsList()
                "org" -> loadOrganizationsList()
                "deal" -> loadDealsList()
                "lead/deal" -> loadLinkingItems()
            }
            // Written once loading finishes. Until then the screen shows the initial state.
            mutableUiState.update {
                it.copy(
                    searchTerm = "",
                    isLoading = false,
                    searchResults = dealsAndLeads,
                    suggestedList = personsAndOrganizations,
                )
            }
        }
    }
}
