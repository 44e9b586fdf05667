/*
 * Backs a screen where the user picks a person, organization, deal or lead to link, and hands the
 * choice back to the caller as a navigation result. At construction it loads a default list chosen
 * by linkingArgs.itemFilter into dealsAndLeads, and in "lead/deal" mode it also loads a suggestion
 * list. It publishes both through a StateFlow. Typed input runs a delayed search, first through
 * the item search repository and then through the local search datasource if that yields nothing.
 * Picking a row or creating a new record sends a ResultAndPopLinkingScreen event through a
 * channel, keyed by the kind of item being linked.
 */
package com.jalvolor.commonfeatures.linkingview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.NavigationEvent
import app.relativedate.DateFormatter
import app.utils.ProfileImageUrlProvider
import app.pictures.PictureUrlResolver
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import app.data.repository.SearchRepository as SearchLocalDatasource
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SearchEntity as SearchItemType
import com.jalvolor.models.SearchQuery
import com.jalvolor.models.SearchResult
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository2 as LeadListRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.ItemSearchRepository as SearchRepository
import id.CoroutineContextProvider
import java.text.ParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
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

/**
 * linkingArgs.itemFilter decides which default list loads, which search endpoint and local flags
 * are used, and which result key is returned; emailLinking is copied unchanged into every result
 * this class sends.
 */
class LinkingViewModel(
    override val di: DI,
    val linkingArgs: LinkingArgs
) : ViewModel(), DIAware {

    /**
     * Kodein resolves each `by instance()` dependency lazily, on first access rather than at
     * construction.
     */
    private val suggestionsForSalesUseCase: LinkingDataSource by instance()
    private val profilePictureHelper: PictureUrlResolver by instance()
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
    /**
     * Loading and search jobs run in this separate IO scope, not in viewModelScope, so they
     * outlive nothing only because onCleared cancels it explicitly.
     */
    private val coroutineScope = CoroutineScope(contextProvider.io)

    /**
     * The as? cast leaves profilePictureHelper null when the resolver is not a
     * ProfileImageUrlProvider; the add-deal and add-lead permissions are read once here and never
     * refreshed.
     */
    private val mutableUiState = MutableStateFlow(
        LinkingState(
            linkingItem = linkingArgs.itemFilter,
            profilePictureHelper = profilePictureHelper as? ProfileImageUrlProvider,
            canAddDeal = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS),
            canAddLead = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_LEADS),
        )
    )

    /**
     * Despite its name, this holds whatever default list the filter loaded, including persons or
     * organizations, and it is what an empty or cleared search shows.
     */
    private var dealsAndLeads: List<SearchResult> = emptyList()
    /**
     * Filled only in "lead/deal" mode when emailLinking has person ids; it holds deals and leads
     * for those persons and becomes suggestedList.
     */
    private var personsAndOrganizations: List<SearchResult> = emptyList()
    /**
     * The in-flight remote/local search, cancelled before each new search and on ClearSearch so a
     * stale query cannot overwrite newer results.
     */
    private var updateNameSearchJob: Job? = null

    /**
     * A default Channel is rendezvous, so send suspends until the screen collects; receiveAsFlow
     * delivers each event once, to a single collector.
     */
    private val eventChannel = Channel<NavigationEvent>()
    private val eventFlow = eventChannel.receiveAsFlow()

    val uiState: StateFlow<LinkingState> = mutableUiState.asStateFlow()

    val events: Flow<NavigationEvent>
        get() = eventFlow

    /**
     * Tracking happens before loading starts, so the open event is recorded even if the load
     * fails.
     */
    init {
        analyticsManager.linkingTracker().trackLinkingScreenOpened(
            fromContext = linkingArgs.openedFromContext,
            linkedItem = linkingArgs.itemFilter
        )
        observeLinkingType()
    }

    /**
     * viewModelScope is cancelled by the framework, but the custom scope is not, so without this
     * line pending loads and searches would keep running.
     */
    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    /**
     * Each action runs in its own viewModelScope coroutine because channel sends suspend until the
     * screen receives them.
     */
    fun onEvent(event: LinkingViewAction) {
        viewModelScope.launch {
            when (event) {
                LinkingViewAction.BackClick -> eventChannel.send(NavigationEvent.NavigateBack)
                // Restores the already-loaded default list without reloading; before the initial
                // load finishes that list is still empty.
                LinkingViewAction.ClearSearch -> {
                    updateNameSearchJob?.cancel()
                    mutableUiState.update {
                        it.copy(
                            searchTerm = "",
                            isLoading = false,
                            searchResults = dealsAndLeads,
                        )
                    }
                }

                is LinkingViewAction.SearchChanged -> {
                    // linkingItem in state is itemFilter from construction, and nothing here
                    // changes it afterwards.
                    search(event.term, mutableUiState.value.linkingItem)
                }

                is LinkingViewAction.SearchResultClicked -> {
                    sendSearchResult(event.item)
                }

                is LinkingViewAction.ShowDealLeadBottomSheet -> mutableUiState.update {
                    it.copy(showDealLeadAdd = event.visible)
                }

                // Only opens deal creation; the created deal comes back as a NewDeal action, which
                // then returns the result.
                LinkingViewAction.CreateNewDeal -> eventChannel.send(
                    NavigationEvent.NavigateToDealCreate(
                        DealEditInitArgs(openedFromContext = "focus"),
                    ),
                )

                is LinkingViewAction.NewDeal ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "leadDealResult",
                            LinkingResultArgs(
                                dealLocalId = event.dealLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewLead ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "leadDealResult",
                            LinkingResultArgs(
                                leadLocalId = event.leadLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewOrg ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "orgResult",
                            LinkingResultArgs(
                                orgLocalId = event.orgLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )

                is LinkingViewAction.NewPerson ->
                    eventChannel.send(
                        NavigationEvent.ResultAndPopLinkingScreen(
                            "personResult",
                            LinkingResultArgs(
                                personLocalId = event.personLocalId,
                                emailLinking = linkingArgs.emailLinking,
                            ),
                        ),
                    )
            }
        }
    }

    /**
     * After a 400 ms pause, chooses the key from itemFilter: "person" gives personResult, "org"
     * gives orgResult, and "deal", "lead/deal" or anything else gives leadDealResult. The ids come
     * from whichever entity the row carries, and the rest stay null; for a deal row, only
     * dealLocalId and emailLinking are set.
     */
    private suspend fun sendSearchResult(searchResult: SearchResult) {
        delay(400L)
        val resultKey = when (linkingArgs.itemFilter) {
            "person" -> "personResult"
            "org" -> "orgResult"
            else -> "leadDealResult"
        }

        val result = NavigationEvent.ResultAndPopLinkingScreen(
            resultKey,
            LinkingResultArgs(
                personJalvolorId = searchResult.person?.jalvolorId,
                personLocalId = searchResult.person?.id,
                orgJalvolorId = searchResult.organization?.jalvolorId,
                orgLocalId = searchResult.organization?.id,
                dealLocalId = searchResult.deal?.data?.getId(),
                leadLocalId = searchResult.lead?.id,
                emailLinking = linkingArgs.emailLinking,
            ),
        )
        eventChannel.send(result)
    }

    /**
     * Used only in "lead/deal" mode. The optional suggestions pass 6 as the second argument for
     * both deals and leads. All deals and leads from loadLeads(false) then become the default
     * list, both sorted newest first.
     */
    private suspend fun loadLinkingItems() {
        val personRemoteIds = linkingArgs.emailLinking?.personIds
        if (personRemoteIds != null) {
            val sxDeals = suggestionsForSalesUseCase.loadDealsByPersonIds(
                personRemoteIds,
                6,
            ).map {
                SearchResult(
                    type = SearchItemType.DEAL,
                    deal = it,
                    supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
            val sxLeads = suggestionsForSalesUseCase.loadLeadsByPersonIds(
                personRemoteIds,
                6,
            ).map {
                SearchResult(
                    type = SearchItemType.LEAD,
                    lead = it,
                    supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
            // Deal times are strings parsed to epoch millis, while lead times are used as they
            // are; if a deal time is missing or unparseable, the chain reaches lead?.updateTime,
            // which is null for a deal row, so the key is 0L and the row sorts last. For example,
            // a deal at 5000 comes before a lead at 3000.
            personsAndOrganizations = sxDeals
                .plus(sxLeads)
                .sortedByDescending { it.deal?.updateTime.parseTime() ?: it.lead?.updateTime ?: 0L }
        }

        val deals = dealRepository.getAllDeals()
            .map { deal ->
                SearchResult(
                    type = SearchItemType.DEAL,
                    person = null,
                    organization = null,
                    deal = deal,
                    lead = null,
                    supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
        val leads = leadRepository.loadLeads(false)
            .map { lead ->
                SearchResult(
                    type = SearchItemType.LEAD,
                    person = null,
                    organization = null,
                    deal = null,
                    lead = lead,
                    supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
                )
            }
        // This uses the same sort key as the suggestions, so the default list is also newest
        // first, with unparseable deals at the end.
        dealsAndLeads = deals
            .plus(leads)
            .sortedByDescending { it.deal?.updateTime.parseTime() ?: it.lead?.updateTime ?: 0L }
    }

    /**
     * Deals stay in repository order here; unlike "lead/deal" mode, nothing is sorted.
     */
    private suspend fun loadDealsList() {
        dealsAndLeads = dealRepository.getAllDeals()
            .map { deal ->
                SearchResult(
                    type = SearchItemType.DEAL,
                    person = null,
                    organization = null,
                    deal = deal,
                    lead = null,
                )
            }
    }

    /**
     * An empty FilterParameters with a limit of 100 and no alphabetical ordering yields the first
     * 100 organizations the local store returns; the persons list below does the same.
     */
    private suspend fun loadOrganizationsList() {
        dealsAndLeads = organizationRepository.local.getFilteredOrganizations(
            filterParameters = FilterParameters(),
            defaultLimitToLoad = 100,
            canOrderAlphabetically = false,
        ).map { org ->
            SearchResult(
                type = SearchItemType.ORGANIZATION,
                organization = org,
                supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
            )
        }
    }

    private suspend fun loadPersonsList() {
        dealsAndLeads = personRepository.getFilteredPersons(
            filterParameters = FilterParameters(),
            defaultLimitToLoad = 100,
            canOrderAlphabetically = false,
        ).map { person ->
            SearchResult(
                type = SearchItemType.PERSON,
                person = person,
                supportArchive = remoteConfig.getBoolean("android_archived_enabled"),
            )
        }
    }

    /**
     * A null input or a ParseException gives null, so callers fall back through ?:. Other
     * exception types are not caught here.
     */
    private fun String?.parseTime(): Long? = if (this == null) {
        null
    } else {
        try {
            DateFormatter.utcDateTimeFormat.parse(this)?.toInstant()?.toEpochMilli()
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Maps the filter to an endpoint: "org" becomes "organization", "lead/deal" becomes
     * "deal,lead", and an unknown filter becomes an empty string. Input shorter than 2 characters
     * never hits a repository: "" restores the default list and "a" shows an empty list, both with
     * loading off.
     */
    fun search(input: String, linkingItem: String?) {
        val endPoint = when (linkingItem) {
            "person" -> "person"
            "org" -> "organization"
            "deal" -> "deal"
            "lead/deal" -> "deal,lead"
            else -> ""
        }
        updateNameSearchJob?.cancel()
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
            // The 400 ms delay acts as a debounce, because the next keystroke cancels this job
            // while it waits. For example, typing "ab" then "abc" within 400 ms searches only
            // "abc".
            updateNameSearchJob = coroutineScope.launchOnDispatcherWithDefaultHandler(
                contextProvider.io,
            ) {
                var searchApiId = emptyList<SearchResult>()
                delay(400L)
                // A null response and an empty item list both lead to the local fallback below.
                searchRepository.search(input, endPoint)?.let {
                    searchApiId = it.items
                }
                // Fall back to the local search datasource when the repository search returns nothing
                if (searchApiId.isEmpty()) {
                    // The local flags mirror the filter: "lead/deal" searches both deals and
                    // leads, and activities are never searched.
                    searchApiId = searchDatasource.searchItems(
                        searchConstraint = SearchQuery.create(
                            input,
                        ),
                        searchPersons = linkingItem == "person",
                        searchOrganizations = linkingItem == "org",
                        searchDeals = linkingItem == "deal" ||
                            linkingItem == "lead/deal",
                        searchLeads = linkingItem == "lead/deal",
                        searchActivities = false,
                    ).items
                }

                // Results are published from the main context; if both sources return nothing, the
                // list is empty and loading is turned off.
                launchOnDispatcherWithDefaultHandler(contextProvider.main) {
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

    /**
     * Despite its name, this runs a single load per view model rather than observing anything; an
     * itemFilter outside the four cases loads nothing and shows empty lists.
     */
    private fun observeLinkingType() {
        coroutineScope.launchOnDispatcherWithDefaultHandler(contextProvider.io) {
            when (linkingArgs.itemFilter) {
                "person" -> loadPersonsList()
                "org" -> loadOrganizationsList()
                "deal" -> loadDealsList()
                "lead/deal" -> loadLinkingItems()
            }
            // This replaces searchTerm and searchResults, so anything typed before the load
            // completes is reset to the default list.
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
