/*
 * Drives a project list screen. It restores the saved team, user and filter choices from
 * preferences into a UI state flow. It also turns two filter state flows into paged streams of
 * projects and tasks from the repository. Screen events arrive through onEvent, which updates UI
 * state, saves filter choices, records analytics and pushes navigation events onto a channel
 * exposed as effects. When filterState or searchState emits a new value, flatMapLatest drops the
 * previous paging stream and starts a new query. The init block must assign the state flows before
 * it builds the paged flows that read them, and only then calls loadInitialData.
 */
package com.jalvolor.projects.presentation.projectlist

import analytics.AnalyticsFacade
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.navigation.NavigationEvent
import app.project.CurrentProjectFilter
import app.project.Project
import app.project.ProjectTask
import boards.CurrentProjectTaskFilter
import boards.TaskRepository
import com.jalvolor.analytics.event.leads.FilterType
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.repositories.EntityDao
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import id.CoroutineContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.ProjectListInitArgs
import router.args.ProjectTaskInitArgs

class ProjectListViewModel(
    override val di: DI,
    private val args: ProjectListInitArgs,
) : ViewModel(), DIAware {

    /**
     * Kodein's instance() delegates resolve from di on first read, so the connectivity check in
     * init is what first resolves networkUtils.
     */
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val projectsRepository: TaskRepository by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val userRepository: EntityDao by instance()
    private val sessionPrefs: PreferencesStorage by instance()
    private val networkUtils: ConnectivityChecker by instance()

    /**
     * A default Channel is rendezvous, so send suspends until a collector of effects takes the
     * event. receiveAsFlow hands each event to one collector only and does not replay it to later
     * collectors.
     */
    private val effectChannel = Channel<NavigationEvent>()
    val effects: Flow<NavigationEvent> = effectChannel.receiveAsFlow()
    private val mutableUiState: MutableStateFlow<ProjectListUiState>
    val uiState: StateFlow<ProjectListUiState>
    private var filterState: MutableStateFlow<CurrentProjectFilter>
    private val searchState: MutableStateFlow<CurrentProjectTaskFilter>

    /**
     * Re-queried through pageTasksByQuery whenever filterState emits a new value; the private
     * setter keeps assignment inside this class.
     */
    var pagedProjects: Flow<PagingData<Project>>
        private set
    /**
     * Mirrors pagedProjects, but searchState drives it through pageTasksByFilter.
     */
    var pagedItems: Flow<PagingData<ProjectTask>>
        private set

    init {
        // Connectivity is read once here, and later only the ApplyFilter branch reads it again.
        val isConnected: Boolean = networkUtils.isConnected()

        val selectedTeam = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.PROJECT_TEAM)
        val selectedUser = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.PROJECT_USER)
        val selectedFilter = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.PROJECT_FILTER)

        // activeFolder starts at 0, which ChangeFolder treats as the projects folder; userFields
        // is filled in later by loadInitialData.
        mutableUiState = MutableStateFlow(
            ProjectListUiState(
                isConnected = isConnected,
                activeFolder = 0,
                selectedUser = selectedUser,
                selectedFilter = selectedFilter,
                selectedTeam = selectedTeam
            )
        )
        uiState = mutableUiState.asStateFlow()

        // Only userId comes from the stored user preference; every other field keeps its
        // CurrentProjectFilter default.
        filterState = MutableStateFlow(
            CurrentProjectFilter(
                userId = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.PROJECT_USER)
            )
        )

        searchState = MutableStateFlow(CurrentProjectTaskFilter())

        // flowOn(Dispatchers.IO) moves filter collection and the repository query upstream of it
        // off the main thread, while collectors still receive on their own context.
        pagedProjects = filterState
            .flatMapLatest { filter -> projectsRepository.pageTasksByQuery(filter) }
            .flowOn(Dispatchers.IO)

        pagedItems = searchState
            .flatMapLatest { filter -> projectsRepository.pageTasksByFilter(filter) }
            .flowOn(Dispatchers.IO)

        // Runs last because it updates mutableUiState, which must already be assigned.
        loadInitialData()
    }

    fun LoadAnalytics(
        userId: Long?,
        teamId: Long?,
        filterId: Long?
    ) {
        // The first non-null id wins, in the order user, team, filter; for example (null, 7, 3)
        // gives TEAM.
        val filterType = when {
            userId != null -> FilterType.USER
            teamId != null -> FilterType.TEAM
            filterId != null -> FilterType.FILTER
            else -> FilterType.UNDEFINED
        }

        // Tracks only when at least one id is non-null, so three nulls record nothing.
        if (filterType != FilterType.UNDEFINED) {
            analyticsManager.detailEvents2.trackProjectFilterApplied()
        }
    }

    fun loadInitialData() {
        // getPending runs on the io context and its result is written back on main. update applies
        // the copy atomically, so other fields changed meanwhile are kept.
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            val users = userRepository.getPending()
            withContext(coroutineContextProvider.main()) {
                mutableUiState.update {
                    it.copy(userFields = users)
                }
            }
        }

        // Tracked right away rather than after the users load; every call to loadInitialData both
        // reloads users and tracks again.
        analyticsManager.detailEvents2.trackProjectsOpened(args.openedContext)
    }

    fun onEvent(event: ProjectListEvent) {
        // Each event is handled in its own coroutine on viewModelScope, so the branches may
        // suspend on sends.
        viewModelScope.launchWithHandler {
            when (event) {
                is ProjectListEvent.OpenTask -> {
                    // The nested launch lets send wait for a collector without holding the event's
                    // handler coroutine.
                    viewModelScope.launch {
                        effectChannel.send(
                            NavigationEvent.NavigateToProjectTask(
                                args = ProjectTaskInitArgs(
                                    jalvolorId = event.task.id,
                                    openedContext = "project list"
                                )
                            )
                        )
                    }
                }

                ProjectListEvent.OnRefresh -> {

                }

                ProjectListEvent.BackClick -> {
                    viewModelScope.launch {
                        effectChannel.send(NavigationEvent.NavigateBack)
                    }
                }

                is ProjectListEvent.OpenFilter -> {
                    // Tracked on every OpenFilter event, including ones whose open is false.
                    analyticsManager.detailEvents2.trackProjectFilterOpened()
                    mutableUiState.update { it.copy(filterOpened = event.open) }
                }

                ProjectListEvent.CreateNewProject -> {
                    viewModelScope.launch {
                        effectChannel.send(
                            NavigationEvent.NavigateToProjectDetails(
                                jalvolorId = null,
                                openedFromContext = "project list"
                            )
                        )
                    }
                }

                is ProjectListEvent.OpenProject -> {
                    viewModelScope.launch {
                        effectChannel.send(
                            NavigationEvent.NavigateToProjectDetails(
                                jalvolorId = event.project.id,
                                openedFromContext = "project list"
                            )
                        )
                    }
                }

                ProjectListEvent.OpenSearch -> {
                    // Unlike the other navigation branches, this one sends directly in the handler
                    // coroutine, which stays suspended until effects is collected.
                    effectChannel.send(
                        NavigationEvent.NavigateToSearch(
                            openedFromContext = "project list"
                        )
                    )
                }

                is ProjectListEvent.ApplyFilter -> {
                    sessionPrefs.putObject(
                        key = PreferencesStorage.FilterPreferenceKey.PROJECT_USER,
                        newValue = event.team
                    )
                    sessionPrefs.putObject(
                        key = PreferencesStorage.FilterPreferenceKey.PROJECT_TEAM,
                        newValue = event.filter
                    )
                    sessionPrefs.putObject(
                        key = PreferencesStorage.FilterPreferenceKey.PROJECT_FILTER,
                        newValue = event.user
                    )
                    // Closes the filter panel and re-checks connectivity along with storing the
                    // new selections.
                    mutableUiState.update {
                        it.copy(
                            filterOpened = false,
                            isConnected = networkUtils.isConnected(),
                            selectedUser = event.team,
                            selectedFilter = event.user,
                            selectedTeam = event.filter,
                        )
                    }

                    LoadAnalytics(event.team, event.filter, event.user)

                    // A new filter value here restarts pagedProjects through flatMapLatest. If the
                    // copy equals the current value, StateFlow emits nothing and no re-query
                    // happens.
                    filterState.update { currentState ->
                        currentState.copy(
                            userId = event.team
                        )
                    }
                }

                is ProjectListEvent.ChangeFolder -> {
                    // activeFolder is updated for every index, including those that leave
                    // filterState alone.
                    mutableUiState.update {
                        it.copy(
                            activeFolder = event.index
                        )
                    }

                    // 0 is the projects folder, 1 the archive, anything else the tasks
                    if (event.index == 0) {
                        analyticsManager.detailEvents2.trackTabSwitched("projects")
                        // Indexes 0 and 1 set isArchived, which re-runs the project query. Tapping
                        // the same folder again gives an equal filter and no new query.
                        filterState.update { currentState ->
                            currentState.copy(
                                isArchived = false
                            )
                        }
                    } else if (event.index == 1) {
                        analyticsManager.detailEvents2.trackTabSwitched("archive")
                        filterState.update { currentState ->
                            currentState.copy(
                                isArchived = true
                            )
                        }
                    } else {
                        // Index 2 and any other value change only UI state and analytics;
                        // filterState is left untouched.
                        analyticsManager.detailEvents2.trackTabSwitched("tasks")
                    }
                }
            }
        }
    }
}
