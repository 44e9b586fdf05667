/*
 * Holds the state of a Compose pipeline screen and fills it from local repositories, syncing with
 * the server when needed. Construction loads the label custom field and then the pipelines and
 * stages. Once those results reach the main context, loadPipelines chains into loadDeals, which
 * fills the user, filter and team lists and then restores the saved filter selections. Repository
 * reads run on the io context, and results are written to Compose state on the main context. The
 * three filter selections are saved in sessionPrefs, and the lifecycle callbacks send booleans
 * through a rendezvous channel exposed as refreshFlow.
 */
package com.jalvolor.pipeline.presentation

import analytics3.CrashReporter
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldType
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Deal
import com.jalvolor.models.Filter
import com.jalvolor.models.LoadState
import com.jalvolor.models.Team
import com.jalvolor.models.User
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import app.data.repository.TeamRepository
import app.data.repository.ProductRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

// Pipelines are force-synced when the last sync is older than six hours
private const val REFRESH_THRESHOLD = 6 * 60 * 60 * 1000L

/**
 * Kodein's instance() delegates resolve each dependency from di lazily, on first access.
 */
class PipelineViewModel2(override val di: DI) : ViewModel(), PipelineViewModel, DIAware {

    val sessionPrefs: SessionPrefs by instance()
    val networkUtils: ConnectivityChecker by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val dealRepository: DealRepository by instance()
    val userRepository: ProductRepository by instance()
    val analyticsManager: AnalyticsManager by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    val pipelinesRepository: SyncRepository by instance()
    val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val teamsRepository: TeamRepository by instance()
    private val filtersRepository: FilterRepository by instance()
    private val customFieldsRepository: CustomFieldRepository by instance()
    private val pipelineStagesRepository: StageRepository by instance()

    /**
     * Set only by loadPipelineSelections. It stays null until that read finishes, so getDealItems
     * returns an empty list before then.
     */
    private val selectedCustomField = mutableStateOf<CustomField?>(null)
    /**
     * Created with no capacity argument, so it is a rendezvous channel. Each send in the lifecycle
     * callbacks suspends until a collector of refreshFlow takes the value, and each value reaches
     * only one collector.
     */
    private val refreshChannel = Channel<Boolean>()
    override val refreshFlow: Flow<Boolean> = refreshChannel.receiveAsFlow()
    override val userList: MutableState<List<User>> = mutableStateOf(emptyList())
    override val filterList: MutableState<List<Filter>> = mutableStateOf(emptyList())
    override val teamList: MutableState<List<Team>> = mutableStateOf(emptyList())
    override val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val selectedUserId: MutableState<Long?> = mutableStateOf(null)
    override val selectedFilterId: MutableState<Long?> = mutableStateOf(null)
    override val selectedTeamId: MutableState<Long?> = mutableStateOf(null)
    override val pipelines: MutableState<List<Pipeline>> = mutableStateOf(emptyList())
    override val stages: MutableState<List<PipelineStage>> = mutableStateOf(emptyList())
    override val selectedPipeline: MutableState<Pipeline?> = mutableStateOf(null)
    override val selectedStage: MutableState<PipelineStage?> = mutableStateOf(null)
    /**
     * Set true when loadPipelines starts and set false once its results are published.
     */
    override val isFilterVisible: MutableState<Boolean> = mutableStateOf(false)
    private var filtersApplied: Boolean = false
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        CrashReporter.logError(exception)
    }

    init {
        // Both loads are launched without waiting, so their order of completion is not fixed.
        // loadPipelines never reads the custom field.
        loadPipelineSelections()
        // Forces a sync when more than six hours (21,600,000 ms) have passed since the stored
        // sessionPrefs.pipelineStageUpdatedMillis value. A stored value of 0 therefore always forces it.
        loadPipelines(System.currentTimeMillis() - sessionPrefs.pipelineStageUpdatedMillis > REFRESH_THRESHOLD)
    }

    // Loads the users, deal filters and teams that can be chosen as a filter
    private fun loadDeals() {
        val filterType = Filter.FilterType2.DEALS
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io) {
                // All three reads finish on io before any state changes, so the three lists are
                // updated together on main.
                val users = userRepository.getAllUsers()
                // A null result from the filter or team repository becomes an empty list.
                val filters = filtersRepository.getFilters(filterType).orEmpty()
                val teams = teamsRepository.getTeams().orEmpty()
                withContext(coroutineContextProvider.main) {
                    userList.value = users
                    filterList.value = filters
                    teamList.value = teams
                    // Runs after the lists are set, so the saved ids are applied once the lists
                    // they refer to are present.
                    restoreSelections()
                }
            }
        }
    }

    private fun restoreSelections() {
        // These are the same three keys that saveSelections writes, so a save followed by a
        // restore brings back the same ids.
        val userKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_USER.key
        val filterKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_FILTER.key
        val teamKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_TEAM.key

        // Restores the persisted filter selections
        selectedUserId.value = sessionPrefs.getLong(userKey)
        selectedFilterId.value = sessionPrefs.getLong(filterKey)
        selectedTeamId.value = sessionPrefs.getLong(teamKey)
    }

    // Loads the custom field whose options are shown as deal labels
    private fun loadPipelineSelections() {
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io) {
                val labels = customFieldsRepository.getFirstFieldFromLocal()
                withContext(coroutineContextProvider.main) {
                    selectedCustomField.value = labels
                }
            }
        }
    }

    private fun loadPipelines(forceRefresh: Boolean) {
        viewModelScope.launchWithHandler {
            isFilterVisible.value = true
            withContext(coroutineContextProvider.io) {
                // Local pipelines are read first. A sync replaces them only when the local list is
                // empty or a refresh is forced.
                var pipelineList = pipelinesRepository.loadModels(1000)
                if (pipelineList.isEmpty() || forceRefresh) {
                    // The timestamp is written before the sync, whatever its result, so a failed
                    // sync still pushes the next forced sync six hours out. On failure the local
                    // list is kept.
                    sessionPrefs.pipelineStageUpdatedMillis = System.currentTimeMillis()
                    pipelinesRepository.syncModels().let { result ->
                        if (result is LoadState.Success) {
                            pipelineList = result.data
                        }
                    }
                }
                // Picks the stored current pipeline if it is in the list, and otherwise the first
                // one. For example, stored id 42 with a list of ids [7, 9] selects 7. An empty
                // list gives null, and that null is then passed to getStagesByPipeline.
                val pipeline = sessionPrefs.currentPipelineId?.let { pipelineId ->
                    pipelineList.firstOrNull { it.jalvolorId == pipelineId }
                } ?: pipelineList.getOrNull(0)
                var stageList = pipelineStagesRepository.getStagesByPipeline(pipeline?.jalvolorId)
                if (stageList.isEmpty() || forceRefresh) {
                    // After a successful stage sync, stages are read again from local storage for
                    // the chosen pipeline rather than taken from the sync result.
                    pipelineStagesRepository.syncStages().let { result ->
                        if (result is LoadState.Success) {
                            stageList = pipelineStagesRepository.getStagesByPipeline(pipeline?.jalvolorId)
                        }
                    }
                }
                withContext(coroutineContextProvider.main) {
                    pipelines.value = pipelineList
                    stages.value = stageList
                    selectedPipeline.value = pipeline
                    // getDealCount returns the last stage position saved by setStageIndex, or 0 if
                    // none was saved, so the screen reopens on that stage. A position past the
                    // end, such as 5 with three stages, gives null.
                    selectedStage.value = stageList.getOrNull(getDealCount())
                    isFilterVisible.value = false
                    // Because loadDeals is chained here, the user, filter and team lists are
                    // reloaded after every loadPipelines run, including runs started by
                    // refreshPipelines.
                    loadDeals()
                }
            }
        }
    }

    private fun saveSelections() {
        val userKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_USER.key
        val filterKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_FILTER.key
        val teamKey = PreferencesStorage.FilterPreferenceKey.PIPELINE_TEAM.key

        // Null selections are passed to put unchanged.
        sessionPrefs.put(userKey, selectedUserId.value)
        sessionPrefs.put(filterKey, selectedFilterId.value)
        sessionPrefs.put(teamKey, selectedTeamId.value)
    }

    private fun applyFilterType() {
        // The checks run in a fixed order, so with both a user and a team selected the event
        // reports user. A selected filter id that is not in filterList counts as public.
        val filterType = when {
            selectedUserId.value != null -> {
                "user"
            }
            selectedTeamId.value != null -> {
                "team"
            }
            selectedFilterId.value != null -> {
                val filterData = filterList.value.firstOrNull { it.jalvolorId == selectedFilterId.value }
                if (filterData?.isPrivate == true) {
                    "private"
                } else {
                    "public"
                }
            }
            else -> {
                "all"
            }
        }

        filtersApplied = filterType != "all"

        analyticsManager.filterEvents.trackFilterSelected(Filter.FilterType2.DEALS, filterType)
    }

    /********* INTERFACE IMPLEMENTATION ***********/
    override fun selectPipeline(pipelineJalvolorId: Long) {
        viewModelScope.launchWithHandler {
            // The id is saved before the lookup, so a later loadPipelines also selects this
            // pipeline.
            sessionPrefs.currentPipelineId = pipelineJalvolorId

            withContext(coroutineContextProvider.io) {
                // If no pipeline matches the id, pipeline is null and the stage list comes from
                // getStagesByPipeline(null).
                val pipeline = pipelinesRepository.findByRemoteId(pipelineJalvolorId)
                val stageList = pipelineStagesRepository.getStagesByPipeline(pipeline?.jalvolorId)
                withContext(coroutineContextProvider.main) {
                    stages.value = stageList
                    selectedPipeline.value = pipeline
                    // Unlike loadPipelines, switching pipelines always starts at the first stage,
                    // not at the saved stage position.
                    selectedStage.value = stageList.getOrNull(0)
                }
            }
        }
    }

    override fun clearFilters() {
        analyticsManager.filterEvents.trackFilterDismissed()
    }

    override fun refreshPipelines() {
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io) {
                // If the pipeline sync fails, nothing is reloaded. Otherwise loadPipelines(false)
                // runs and re-reads the synced local data without syncing again. The one exception
                // is when the selected pipeline is found locally and the stage sync then fails.
                pipelinesRepository.syncModels().let { result ->
                    if (result is LoadState.Success) {
                        selectedPipeline.value?.jalvolorId?.let { pipelineId ->
                            pipelinesRepository.findByRemoteId(pipelineId)?.let {
                                // Stages are synced only when a pipeline is selected and is still
                                // found locally by its id after the pipeline sync.
                                pipelineStagesRepository.syncStages().let { result ->
                                    if (result is LoadState.Success) {
                                        // When a stage is selected, it is read back and then a
                                        // full reload runs, as it does when no stage is selected.
                                        selectedStage.value?.jalvolorId?.let { sub_pipelineId ->
                                            pipelineStagesRepository.getStage(sub_pipelineId)
                                            // loadPipelines launches its own coroutine, so this
                                            // call returns at once instead of waiting for the
                                            // reload.
                                            loadPipelines(false)
                                        } ?: let {
                                            loadPipelines(false)
                                        }
                                    }
                                }

                            } ?: let {
                                loadPipelines(false)
                            }
                        } ?: let {
                            loadPipelines(false)
                        }
                    }
                }

            }
        }
    }

    override fun navigateBack() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main) {
            analyticsManager.filterEvents.trackFilterApplied()
            // Only navigateBack sends true. onCreate, onResume and onPause each send false.
            refreshChannel.send(true)
        }
    }

    override fun onCreate() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main) {
            // Because the channel is rendezvous, the save and analytics steps below run only after
            // a collector receives this value.
            refreshChannel.send(false)
            saveSelections()
            applyFilterType()
        }
    }

    override fun onResume() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main) {
            // All three selections are cleared and then the nulls are saved, so applyFilterType
            // reports all.
            selectedUserId.value = null
            selectedFilterId.value = null
            selectedTeamId.value = null
            refreshChannel.send(false)
            saveSelections()
            applyFilterType()
        }
    }

    override fun onPause() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main) {
            refreshChannel.send(false)
            // Reloads the saved ids, which replaces any selection changes made since the last
            // save.
            restoreSelections()
        }
    }

    override fun canAddDeals(): Boolean {
        return userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS)
    }

    override fun setStageIndex(index: Int) {
        sessionPrefs.pipelineLastVisitedStagePosition = index
    }

    override fun getDealCount(): Int {
        return sessionPrefs.pipelineLastVisitedStagePosition ?: 0
    }

    override fun isConnected() = networkUtils.isConnected()

    override fun isSyncing(): Boolean {
        // True when any one of the three filter selections is non-null, for example when only a
        // team is selected.
        return selectedFilterId.value != null || selectedTeamId.value != null || selectedUserId.value != null
    }

    override fun getDealItems(deal: Deal): List<CustomFieldOption> {
        // Only a multiple-option field yields labels. The options are kept in their own order when
        // their id is in deal.labelIds. For example, option ids [1, 2, 3] with labelIds [2, 5]
        // give option 2, and null labelIds give an empty list.
        return if (selectedCustomField.value?.fieldType == CustomFieldType.MULTIPLE_OPTION) {
            selectedCustomField.value?.options?.filter { option ->
                deal.labelIds?.contains(option.id) == true
            } ?: emptyList()
        } else {
            emptyList()
        }
    }
}
