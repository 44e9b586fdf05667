/*
 * Turns each value of a flow into a ValuePassed event carrying the place name text and passes it
 * to onEvent. Every emitted value must be a PlacesUiState, because emit casts it first.
 */
package com.jalvolor.customfield.compose

import com.jalvolor.base.presentation.view.googleplaces.PlacesUiState
import kotlinx.coroutines.flow.FlowCollector

internal class SelectionEventCollector<T>(
    private val onEvent: (CustomFieldsUIEvent) -> Unit,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        handleEvent(value as PlacesUiState)
    }

    private suspend fun handleEvent(state: PlacesUiState) {
        onEvent(
            CustomFieldsUIEvent.ValuePassed(
                state.placeName.text
            )
        )
    }
}
