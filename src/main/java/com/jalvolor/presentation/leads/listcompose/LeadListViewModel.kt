/*
 * Backs a paged lead list screen with two state flows: callSheetState holds the query parameters
 * and drives pagedLeads, while mutableUiState, exposed read-only as uiState, holds what the screen
 * draws. Construction reads the saved filter and sort preferences, the add-leads permission,
 * connectivity and a remote config switch. It then logs the list opening and starts two background
 * loads, and loadFilterData ends by calling setArchived(false) to build the first real query. User
 * actions enter through handleEvent, which updates UI state, sends navigation events or saves
 * preferences. setArchived reads those preferences back on every call, so they must be written
 * before it runs.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.jalvolor.analytics.event.leads.FilterType
import com.jalvolor.analytics.event.leads.InboxPage
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Filter
import com.jalvolor.models.LeadSortOrder
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.LeadRepository2
import com.jalvolor.repositories.PersonRepository2
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.lead2.Lead
import app.navigation.NavigationEvent
import analytics.AnalyticsFacade
import id.CoroutineContextProvider
import remoteconfig.RemoteConfig
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.LeadListInitArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeadListViewModel(
    override val di: DI,
    private val args: LeadListInitArgs,
) : ViewModel(), DIAware {

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val customFieldRepository: CustomFieldRepository by instance()
    private val selfStorage: SelfStorage by instance()
    private val leadRepository: LeadRepository2 by instance()
    private val filterRepository: FilterRepository by instance()
    private val analyticsFacade: AnalyticsFacade by instance()
    private val personRepository: PersonRepository2 by instance()
    private val entityDao: EntityDao by instance()
    private val preferencesStorage: PreferencesStorage by instance()
    private val connectivityChecker: ConnectivityChecker by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * With the default capacity each send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to exactly one collector.
     */
    private val navigationChannel = Channel<NavigationEvent>()
    val navigationEvents: Flow<NavigationEvent> = navigationChannel.receiveAsFlow()

    /**
     * Until setArchived replaces these parameters, a collector of pagedLeads gets a query built
     * from them.
     */
    private val callSheetState = MutableStateFlow(
        LeadListParams(
            isArchived = false,
        )
    )

    // The first refresh comes with the initial load, so it does not reload the list again.
    private var isFirstLoad = true

    /**
     * transformLatest cancels the previous paging flow whenever new parameters arrive, so only the
     * newest query keeps emitting; flowOn moves the getPagedLeads call and its upstream work onto
     * the Default dispatcher.
     */
    var pagedLeads: Flow<PagingData<Lead>> = callSheetState
        .transformLatest { params ->
            emitAll(
                leadRepository.getPagedLeads(
                    params.isArchived,
                    params.filterId,
                    params.userId,
                    params.teamId,
                    params.orderIndex
                )
            )
        }
        .flowOn(Dispatchers.Default)
        private set

    private val mutableUiState: MutableStateFlow<LeadListUiState>
    val uiState: StateFlow<LeadListUiState>

    init {
        val canAddLeads = selfStorage.hasPermission(Permission.CAN_ADD_LEADS)

        // Only a missing preference falls back to DEFAULT_NEXT_ACTIVITY; a stored value must be an
        // exact LeadSortOrder constant name, because valueOf throws on anything else.
        val currentSortOrder = preferencesStorage.getStringPreference(
            FilterPreferenceKey.LEAD_SORTING
        )?.let { savedSort ->
            LeadSortOrder.valueOf(savedSort)
        } ?: LeadSortOrder.DEFAULT_NEXT_ACTIVITY

        val isConnected = connectivityChecker.isConnected()

        val user = preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_USER)
        val filter = preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_FILTER)
        val team = preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_TEAM)

        val remoteConfigSwitchValue = remoteConfig.getBoolean(
            "android_archived_enabled"
        )

        // isArchive and sortingAscending start false; the first setArchived call sets
        // sortingAscending from the saved sort.
        mutableUiState = MutableStateFlow(
            LeadListUiState(
                canAddLeads = canAddLeads,
                isConnected = isConnected,
                isArchive = false,
                sortingAscending = false,
                currentSortOrder = currentSortOrder,
                selectedUser = user,
                selectedFilter = filter,
                selectedTeam = team,
                archiveSupported = remoteConfigSwitchValue
            )
        )
        uiState = mutableUiState.asStateFlow()

        // The logged order is the raw saved string, or the default constant's toString when
        // nothing is saved.
        analyticsFacade.leadListEvents.sendLeadListOpened(
            InboxPage.INBOX.value, order = preferencesStorage.getStringPreference(
                FilterPreferenceKey.LEAD_SORTING
            ) ?: LeadSortOrder.DEFAULT_NEXT_ACTIVITY.toString()
        )

        loadLabels()
        loadFilterData()
    }

    private fun loadLabels() {
        // The field is read on the io dispatcher, and the state update moves back to main.
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val labels = customFieldRepository.getFirstCustomField()
            withContext(coroutineContextProvider.main) {
                mutableUiState.update {
                    it.copy(labels = labels)
                }
            }
        }
    }

    fun loadFilterData() {
        val filterType = Filter.FilterType2.LEADS
        // The three reads run one after another on io, and the state is only updated once all of
        // them have returned.
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val pendingUsers = entityDao.getPending()
            val filters = filterRepository.getFilters(filterType)
            val teams = personRepository.getPersons()
            withContext(coroutineContextProvider.main) {
                mutableUiState.update {
                    it.copy(userFields = pendingUsers, teamFields = teams, filterFields = filters.orEmpty())
                }
                // false is passed explicitly, so this first query is non-archived whatever
                // uiState.isArchive holds.
                setArchived(archived = false)
            }
        }
    }

    /**
     * The default argument is read at call time, so callers without an argument keep the folder
     * currently shown; filter, user, team and sort are always reread from preferences rather than
     * from uiState.
     */
    fun setArchived(archived: Boolean = uiState.value.isArchive) {
        val selectedFilter =
            preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_FILTER)
        val selectedUser =
            preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_USER)
        val selectedTeam =
            preferencesStorage.getLongPreference(FilterPreferenceKey.LEAD_TEAM)
        val sortValue =
            preferencesStorage.getStringPreference(FilterPreferenceKey.LEAD_SORTING)
        // For example, a saved "DEFAULT_NEXT_ACTIVITY", or no saved value at all, gives
        // DEFAULT_NEXT_ACTIVITY, and its isAscendingIcon() result sets sortingAscending below.
        val sort =
            sortValue?.let { LeadSortOrder.valueOf(it) } ?: LeadSortOrder.DEFAULT_NEXT_ACTIVITY


        mutableUiState.update {
            it.copy(
                isConnected = connectivityChecker.isConnected(),
                sortingAscending = sort.isAscendingIcon()
            )
        }

        // The previous parameters are ignored; every field is rebuilt from the values read above.
        callSheetState.update {
            LeadListParams(
                isArchived = archived,
                filterId = selectedFilter,
                userId = selectedUser,
                teamId = selectedTeam,
                orderIndex = sort
            )
        }
    }

    fun logAppliedFilter(
        userId: Long?,
        teamId: Long?,
        filterId: Long?
    ) {
        // The first non-null id wins, in the order user, team, filter: userId=5 with filterId=9 is
        // logged as USER.
        val filterType = when {
            userId != null -> FilterType.USER
            teamId != null -> FilterType.TEAM
            filterId != null -> FilterType.FILTER
            else -> FilterType.UNDEFINED
        }

        // When all three ids are null, as when a filter is cleared, nothing is logged.
        if (filterType != FilterType.UNDEFINED) {
            analyticsFacade.leadListEvents.logLeadFilterUsed("lead list", filterType)
        }
    }

    /**
     * Each action runs in its own coroutine under the default handler; navigation sends are
     * launched separately so a send waiting for a collector does not hold that coroutine.
     */
    fun handleEvent(event: LeadListAction) {
        viewModelScope.launchWithDefaultHandler {
            when (event) {
                LeadListAction.BackClick -> {
                    viewModelScope.launch {
                        navigationChannel.send(NavigationEvent.NavigateBack)
                    }
                }

                LeadListAction.SearchClicked -> {
                    viewModelScope.launch {
                        navigationChannel.send(NavigationEvent.NavigateToSearch("lead list"))
                    }
                }

                is LeadListAction.OpenFilter -> {
                    mutableUiState.update {
                        it.copy(filterOpened = event.open)
                    }
                }

                LeadListAction.CreateNewLead -> {
                    viewModelScope.launch {
                        navigationChannel.send(
                            NavigationEvent.NavigateToLeadCreate(
                                LeadEditInitArgs(openedFromContext = "lead list")
                            )
                        )
                    }
                }

                is LeadListAction.OpenLead -> {
                    viewModelScope.launch {
                        // A lead with a null id sends no event; otherwise the id is converted with
                        // toLong and the detail screen opens as an active lead.
                        event.lead.id?.let {
                            navigationChannel.send(
                                NavigationEvent.NavigateToLeadDetail(
                                    LeadDetailsInitArgs(
                                        leadLocalId = it.toLong(),
                                        isLeadActive = true,
                                        openedContext = "lead list"
                                    )
                                )
                            )
                        }
                    }
                }

                is LeadListAction.ChangeFolder -> {
                    // The target folder is passed to setArchived explicitly, so the query does not
                    // depend on the state update above having been read back.
                    mutableUiState.update {
                        it.copy(isArchive = event.archive)
                    }
                    setArchived(event.archive)
                    val page = if (event.archive) InboxPage.ARCHIVE else InboxPage.INBOX
                    analyticsFacade.leadListEvents.sendLeadListOpened(
                        page.value, order = preferencesStorage.getStringPreference(
                            FilterPreferenceKey.LEAD_SORTING
                        ) ?: LeadSortOrder.DEFAULT_NEXT_ACTIVITY.toString()
                    )
                }

                is LeadListAction.ApplyFilter -> {
                    // Saving happens before setArchived, which reads these keys back to build the
                    // query; the UI state is updated separately with the same values.
                    preferencesStorage.putObject(FilterPreferenceKey.LEAD_USER, event.user)
                    preferencesStorage.putObject(FilterPreferenceKey.LEAD_TEAM, event.team)
                    preferencesStorage.putObject(FilterPreferenceKey.LEAD_FILTER, event.filter)
                    mutableUiState.update {
                        it.copy(
                            filterOpened = false,
                            selectedUser = event.user,
                            selectedFilter = event.filter,
                            selectedTeam = event.team
                        )
                    }
                    logAppliedFilter(event.user, event.team, event.filter)
                    setArchived()
                }

                // The first refresh comes from the initial load, whose query loadFilterData
                // already builds, so it is skipped. Every later refresh rebuilds the parameters.
                LeadListAction.OnRefresh -> {
                    if (!isFirstLoad) {
                        setArchived()
                    }
                    isFirstLoad = false
                }

                is LeadListAction.SortApplied -> {
                    analyticsFacade.leadListEvents.logSortingApplied(event.enumId)
                    // The enum name is stored as a string, which setArchived and construction
                    // later parse with valueOf; valueOf below throws if enumId is not a constant
                    // name.
                    preferencesStorage.putObject(FilterPreferenceKey.LEAD_SORTING, event.enumId)
                    mutableUiState.update {
                        it.copy(
                            sortingSheetVisible = false,
                            currentSortOrder = LeadSortOrder.valueOf(event.enumId)
                        )
                    }
                    setArchived()
                }

                is LeadListAction.ShowSortClicked -> {
                    // The event is logged on every ShowSortClicked, including when open is false
                    // and the sheet is being closed.
                    analyticsFacade.leadListEvents.logSortingOpened()
                    mutableUiState.update { it.copy(sortingSheetVisible = event.open) }
                }
            }
        }
    }
}
