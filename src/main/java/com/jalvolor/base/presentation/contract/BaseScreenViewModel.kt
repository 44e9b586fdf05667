/*
 * Provides a base view model that keeps screen state in a StateFlow and sends navigation events
 * through a channel. State is built lazily from createInitialState the first time uiState is read.
 * sendEvent and navigateTo send from viewModelScope coroutines, and getEvents hands each event to
 * a single collector.
 */
package com.jalvolor.base.presentation.contract

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.router.screen.Screen
import com.jalvolor.common.util.launchWithHandler
import app.navigation.NavigationEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.DIAware

abstract class BaseScreenViewModel<SCREEN_STATE, EVENT>(override val di: DI) :
    ScreenContract<SCREEN_STATE, EVENT>,
    DIAware,
    ViewModel() {

    /**
     * This is a rendezvous channel: each send suspends until a collector of eventsFlow receives
     * it, so events wait while nothing collects.
     */
    private val events: Channel<NavigationEvent> = Channel()
    private val eventsFlow: Flow<NavigationEvent> = events.receiveAsFlow()

    override fun getEvents(): Flow<NavigationEvent> {
        return eventsFlow
    }

    protected abstract fun createInitialState(): SCREEN_STATE

    /**
     * This is lazy so that createInitialState, which a subclass overrides, is not called while
     * this base constructor runs, before the subclass's fields are initialized.
     */
    private val mutableState: MutableStateFlow<SCREEN_STATE> by lazy {
        createMutableState()
    }

    override val uiState: StateFlow<SCREEN_STATE> by lazy {
        createUiState()
    }

    private fun createMutableState(): MutableStateFlow<SCREEN_STATE> {
        return MutableStateFlow(createInitialState())
    }

    private fun createUiState(): StateFlow<SCREEN_STATE> {
        return mutableState.asStateFlow()
    }

    fun sendEvent(event: NavigationEvent) {
        viewModelScope.launchWithHandler {
            events.send(event)
        }
    }

    fun navigateTo(destination: Screen) {
        viewModelScope.launchWithHandler {
            events.send(NavigationEvent.NavigateToDestination(destination))
        }
    }
}
