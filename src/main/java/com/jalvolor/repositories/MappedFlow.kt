/*
 * Turns each upstream Deal into its unfilled custom-field counts. Each collect re-collects
 * upstream through a MappingCollector, which forwards every result downstream.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(
    private val upstream: Flow<Deal>,
    private val repository: CustomFieldRepository
) : Flow<CustomFieldRepository.UnfilledCounts> {
    override suspend fun collect(collector: FlowCollector<CustomFieldRepository.UnfilledCounts>) {
        upstream.collect(MappingCollector(collector, repository))
    }
}
