/*
 * Drives an overdue-items screen by paging overdue activities, loading deal summaries and toggling
 * whether an activity is done. A refresh first syncs recents, then calls fetchUserTeams, maps each
 * item with toOverdueDeal and publishes the outcome as an OverdueDealsUIModel through
 * dealSummaries. Data and database work runs on the IO context from coroutineContextProvider,
 * while LiveData and EventFlow writes go through the main context. setActivityDone writes the new
 * state and then reports it through syncState and summary. onRetry replaces any earlier paging
 * collector so that only one feeds pagedItems.
 */
package com.jalvolor.presentation.overdue

import android.app.Activity
import android.content.Context
import analytics3.CrashReporter
import app.activity5.Activity2
import app.analytics.ActivityDetailAnalyticsArgs
import app.common.event.ConsumableEvent
import app.navigation2.ScreenNavigator
import app.repository.ActivityDoneToggler
import app.repository.ActivityPagingRepository
import app.repository.UserTeamsRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.LoadState
import com.jalvolor.presentation.overdue.mapper.OverdueDealMapper
import com.jalvolor.repositories.RecentsRepositoryImpl
import deals.DealActivityItem
import deals.DealDisplayableItem
import deals.OverdueDealsUIModel
import events.EventFlow
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * authenticatedUserID may be null and is passed unchanged both to fetchUserTeams and to
 * getActivities.
 */
class OverdueViewModel(
    private val authenticatedUserID: Long?,
    private val useCaseGetOverdueActivities: ActivityPagingRepository,
    private val useCaseGetOverdueDeals: UserTeamsRepository,
    private val updateActivityStatusUseCase: ActivityDoneToggler,
    private val dealDisplayableItemMapper: OverdueDealMapper,
    private val recentsRepository: RecentsRepositoryImpl,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val router: ScreenNavigator,
) : ViewModel(), OverdueItemsViewModel {

    companion object

    /**
     * Only refreshActivities and refreshDeals attach this handler, which reports failures to
     * CrashReporter; the other launches use the default handler from the launch helpers.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        CrashReporter.logError(exception)
    }

    override val dealSummaries = MutableLiveData<OverdueDealsUIModel>()
    override val summary: EventFlow<Activity2> = EventFlow()
    override val pagedItems: MutableLiveData<PagingData<DealActivityItem>> =
        MutableLiveData()
    /**
     * The first value is the requested done flag and the second is the activity SQL id, for
     * example (true, 42) after activity 42 is marked done.
     */
    override val syncState = MutableLiveData<Pair<Boolean, Long>>()

    /**
     * Holds the current paging collector so that the next onRetry can cancel it.
     */
    private var retryJob: Job? = null

    override fun openItem(
        context: Context,
        id: Long
    ) {
        val activityDetailAnalyticsArgs =
            ActivityDetailAnalyticsArgs("focus overdue")
        // The cast throws ClassCastException unless the caller passes an Activity context, such as
        // an application context.
        router.openActivityById(context as Activity, id, activityDetailAnalyticsArgs)
    }

    override fun refreshActivities(showLoading: Boolean): Job {
        return viewModelScope.launchOnDispatcher(
            coroutineContextProvider.io(),
            exceptionHandler
        ) {
            // syncAll finishes before the deal fetch starts, so the deals are read after the sync.
            recentsRepository.syncAll()
            refreshDeals(showLoading)
        }
    }

    override fun refreshDeals(showLoading: Boolean) = viewModelScope.launchOnDispatcher(
        coroutineContextProvider.io(),
        exceptionHandler
    ) {
        // When showLoading is false, no loading model is posted, and the screen keeps its previous
        // model until the result arrives.
        if (showLoading) {
            loadOverdueActivities(showLoading = true)
        }
        // Any result other than Success or Error is only logged, and dealSummaries stays
        // unchanged.
        when (val result = useCaseGetOverdueDeals.fetchUserTeams(authenticatedUserId = authenticatedUserID)) {
            is LoadState.Success -> {
                val deals = result.data.map { dealDisplayableItemMapper.toOverdueDeal(it) }
                // setValue must run on the main thread, so the UI model is posted through a
                // separate launch in viewModelScope instead of from this IO coroutine.
                loadOverdueActivities(showSuccess = ConsumableEvent(deals))
            }

            is LoadState.Error -> {
                loadOverdueActivities(showError = ConsumableEvent(result.exception))
            }

            else -> CrashReporter.logError(
                RuntimeException("Unrecognized result: $result")
            )
        }
    }

    override fun setActivityDone(
        activitySqlId: Long,
        done: Boolean
    ) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io()) {
            val isActivityChanged = updateActivityStatusUseCase
                .updateActivityDone(
                    activitySqlId = activitySqlId,
                    done = done
                )

            // syncState changes only when updateActivityDone reports a change, but the toggle and
            // summary step below runs in every case.
            if (isActivityChanged) {
                withContext(coroutineContextProvider.main()) {
                    syncState.setValue(done to activitySqlId)
                }
            }

            setActivityDoneAndRefresh(
                activitySqlId = activitySqlId,
                done = done
            )
        }
    }

    private suspend fun setActivityDoneAndRefresh(
        activitySqlId: Long,
        done: Boolean
    ) {
        // A null result means there is nothing to show, so summary is not updated.
        val activity = updateActivityStatusUseCase.toggleActivityDone(
            activitySqlId = activitySqlId,
            done = done
        )

        if (activity != null) {
            withContext(coroutineContextProvider.main()) {
                summary.setValue(activity)
            }
        }
    }

    private fun loadOverdueActivities(
        showLoading: Boolean = false,
        showError: ConsumableEvent<Exception>? = null,
        showSuccess: ConsumableEvent<List<DealDisplayableItem>>? = null
    ) = viewModelScope.launchWithDefaultHandler {
        // Each call replaces the whole model, and any argument left out falls back to false or
        // null. A success post therefore also clears an earlier loading flag.
        dealSummaries.setValue(
            OverdueDealsUIModel(
                showLoading = showLoading,
                showError = showError,
                showSuccess = showSuccess
            )
        )
    }

    override fun onRetry() {
        // Cancelling first stops an older collectLatest from writing stale pages into pagedItems
        // after the new one starts.
        retryJob?.cancel()
        retryJob = viewModelScope.launchWithDefaultHandler {
            // The query always uses these fixed arguments, so only the user id changes between
            // screens.
            val activities = useCaseGetOverdueActivities.getActivities(
                type = null,
                time = 1,
                userId = authenticatedUserID,
                teams = emptyList()
            )
            // collectLatest keeps this coroutine alive until the next retry cancels it and starts
            // a new collector. cachedIn keeps loaded pages in viewModelScope so
            // they survive re-collection.
            activities.flowOn(Dispatchers.IO)
                .map { details ->
                    details.map {
                        // Wraps each paged activity so the list holds DealActivityItem rows.
                        DealActivityItem(activity = it)
                    }
                }
                .cachedIn(viewModelScope)
                .collectLatest { dictionaries ->
                    pagedItems.setValue(dictionaries)
                }
        }
    }
}
