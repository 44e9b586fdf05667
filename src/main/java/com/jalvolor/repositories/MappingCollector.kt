/*
 * Casts each value to Deal, computes its unfilled counts through the repository with a null second
 * argument, and emits them to the wrapped collector.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector<T>(
    private val collector: FlowCollector<CustomFieldRepository.UnfilledCounts>,
    private val repository: CustomFieldRepository
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(repository.calculateDealUnfilledCounts(value as Deal, null))
    }
}
