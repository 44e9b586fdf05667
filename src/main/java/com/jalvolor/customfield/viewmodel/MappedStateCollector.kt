/*
 * Collector that casts each upstream value to Deal, builds a CustomFieldUiState from it with
 * loadDealAccessor and emits that downstream.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.FlowCollector

class MappedStateCollector<T : Any?>(private val downstream: FlowCollector<CustomFieldUiState>, private val viewModel: EntityCustomFieldViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(viewModel.loadDealAccessor(value as Deal))
}
