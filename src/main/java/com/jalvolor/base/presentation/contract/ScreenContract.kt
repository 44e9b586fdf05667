/*
 * Defines a screen's contract: observable state, navigation events going out, and screen events
 * coming in through onEvent.
 */
package com.jalvolor.base.presentation.contract

import app.navigation.NavigationEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ScreenContract<SCREEN_STATE, EVENT> {

    val uiState: StateFlow<SCREEN_STATE>

    fun getEvents(): Flow<NavigationEvent>

    fun onEvent(event: EVENT)
}
