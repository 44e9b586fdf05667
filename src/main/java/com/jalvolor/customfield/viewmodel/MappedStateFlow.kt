/*
 * Flow of CustomFieldUiState built from a nullable-Deal flow; each call to collect runs upstream
 * through a fresh MappedStateCollector, which maps each item via loadDealAccessor.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStateFlow(private val upstream: Flow<Deal?>, private val viewModel: EntityCustomFieldViewModel) : Flow<CustomFieldUiState> {
    override suspend fun collect(collector: FlowCollector<CustomFieldUiState>) = upstream.collect(MappedStateCollector(collector, viewModel))
}
