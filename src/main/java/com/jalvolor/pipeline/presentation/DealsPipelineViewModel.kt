/*
 * Backs a screen for one pipeline stage with paged deals and a stage summary header. The deals
 * stream restarts whenever the filter hash flow takes a new value. Each restart builds its query
 * from stored pipeline preferences. applyFilter pushes a new hash, which reloads the deals, and
 * then calls selectFilter. selectFilter marks loading, fetches the summary on the IO context, and
 * writes the header and loading flag back on the main context.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import router.args.StageArgs
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Deal
import com.jalvolor.models.DealSummaryFilter
import com.jalvolor.models.Filter
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.DealRepository
import app.currency.UserRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.StageHeader

/**
 * Pipeline View Model
 */
class DealsPipelineViewModel(override val di: DI, val arguments: StageArgs) : ViewModel(), PipelineViewModel3, DIAware {

    /**
     * Kodein `by instance()` delegates resolve each dependency the first time it is read, not when
     * the view model is built.
     */
    private val sessionPrefs: SessionPrefs by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val dealRepository: DealRepository by instance()
    private val userRepository: UserRepository by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val dealSummaryUseCase: DealSummaryUseCase by instance()

    /**
     * Compose state holders exposed through the interface getters below, so composables that read
     * them recompose on change.
     */
    private val dealSummaryState: MutableState<StageHeader?> = mutableStateOf(null)
    private val loadingState: MutableState<Boolean> = mutableStateOf(false)
    private val userIdState: MutableState<Long?> = mutableStateOf(null)
    private val filterHashState: MutableState<String> = mutableStateOf("")
    /**
     * Drives the deals query. A StateFlow skips a value equal to its current one, so applying the
     * same hash string twice does not reload the deals. The initial empty string still triggers
     * the first load when the flow is collected.
     */
    private val filterHashFlow: MutableStateFlow<String> = MutableStateFlow("")
    private val refreshState: MutableState<Boolean> = mutableStateOf(true)

    override val selectedPipeline: MutableState<StageHeader?>
        get() = dealSummaryState
    override val selectedUserId: MutableState<Long?>
        get() = userIdState
    override val isLoading: MutableState<Boolean>
        get() = loadingState
    override val filterName: MutableState<String>
        get() = filterHashState
    override val isFiltered: MutableState<Boolean>
        get() = refreshState
    /**
     * transformLatest cancels the previous paging stream when a new hash arrives, so only the
     * newest query feeds the list. The parameters come from preferences, not from the hash text.
     */
    override val deals: Flow<PagingData<Deal>> = filterHashFlow.transformLatest {
        emitAll(
            dealRepository.getPagedDealsByStage(arguments.stageId, buildDealsParams())
        )
    }

    /**
     * Builds the deal filter parameters, falling back to the stored pipeline preferences for missing values
     */
    private fun buildDealsParams(
        user: Long? = null,
        team: Long? = null,
        filter: Long? = null
    ): FilterParameters {
        // The arguments are positional in the order user, filter, team, which differs from this
        // method's parameter order. Reordering either side would mix up the IDs.
        return FilterParameters(
            user ?: sessionPrefs.getLongPreference(FilterPreferenceKey.PIPELINE_USER),
            filter ?: sessionPrefs.getLongPreference(FilterPreferenceKey.PIPELINE_FILTER),
            team ?: sessionPrefs.getLongPreference(FilterPreferenceKey.PIPELINE_TEAM),
            filterType = Filter.FilterType2.DEALS
        )
    }

    override fun selectFilter(userId: Long?, teamId: Long?, filterId: Long?) {
        // Set synchronously before the coroutine starts, so the UI shows loading at once.
        loadingState.value = true
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io()) {
                // Any result other than Success only clears loading and keeps the previous header.
                // For example, a failed fetch still shows the last stage summary.
                when (val dealSummary = dealSummaryUseCase.fetchDealSummary(
                    DealSummaryFilter(arguments.stageId, userId, filterId, teamId)
                )) {
                    is LoadState.Success -> {
                        // Compose state is written back on the main context rather than from the
                        // IO context.
                        withContext(coroutineContextProvider.main()) {
                            dealSummaryState.value = dealSummary.data
                            loadingState.value = false
                        }
                    }
                    else -> withContext(coroutineContextProvider.main()) {
                        loadingState.value = false
                    }
                }
            }
        }
    }

    override fun applyFilter(userId: Long?, teamId: Long?, filterId: Long?, filterHashString: String) {
        // The hash is updated before the summary fetch starts, so the deals reload and the header
        // refresh run at the same time.
        filterHashFlow.update { filterHashString }
        selectFilter(userId, teamId, filterId)
    }
}
