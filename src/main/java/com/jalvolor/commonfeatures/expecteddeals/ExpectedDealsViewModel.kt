/*
 * Builds the screen state from a repository flow and turns UI events into navigation events. On
 * creation it starts observing followers for the session expiry time, shares that flow inside the
 * UI state, and tracks an analytics event. onEvent sends navigation events into a channel that the
 * screen reads through eventFlow.
 */
package com.jalvolor.commonfeatures.expecteddeals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.focus.DealsDueThisWeekOpened
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import app.navigation.NavigationEvent
import router.args.DealDetailsInitArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class ExpectedDealsViewModel(override val di: DI) : ViewModel(), DIAware {
    private val sharedSessionPrefs by instance<SharedSessionPrefs>()
    private val dealRepository by instance<DealRepository>()
    private val session by instance<SessionTools>()
    private val analyticsManager by instance<AnalyticsManager>()

    /**
     * Read from the prefs on each access, not cached.
     */
    val sharedSettings
        get() = sharedSessionPrefs.cuiTheme

    /**
     * With rendezvous capacity, send suspends until an eventFlow collector takes the event, so
     * events sent while nobody collects wait in their coroutines.
     */
    private val events = Channel<NavigationEvent>(Channel.RENDEZVOUS)

    private val mutableUiState = MutableStateFlow(ExpectedDealsState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * receiveAsFlow gives each event to only one collector; two collectors would split events, not
     * both see them.
     */
    val eventFlow = events.receiveAsFlow()

    init {
        // start the flow on a background thread and share the result between multiple collectors

        val recentLeads = dealRepository.observeFollowers(session.expiryTime)
                .flowOn(Dispatchers.Default)
                .shareIn(viewModelScope, started = SharingStarted.Eagerly, replay = 1)

        // Replaces the default state, so uiState collectors may see the empty default first. Eager
        // sharing starts collecting at once with replay 1, so late collectors get the latest
        // value.
        mutableUiState.value = ExpectedDealsState(recentLeads)

        // Tracked once per ViewModel instance.
        analyticsManager.track(DealsDueThisWeekOpened())
    }

    fun onEvent(event: ExpectedDealUIEvent) {
        viewModelScope.launch {
            // OpenDeal sends from a nested launchWithDefaultHandler coroutine, while BackClick
            // sends from the outer one.
            when (event) {
                is ExpectedDealUIEvent.OpenDeal -> launchWithDefaultHandler(viewModelScope) {
                    events.send(
                            NavigationEvent.NavigateToDealDetail(
                                    DealDetailsInitArgs(event.localId, "focus")
                            )
                    )
                }

                ExpectedDealUIEvent.BackClick -> events.send(NavigationEvent.NavigateBack)
            }
        }
    }
}
