/*
 * Each collect call collects the deal source again through a new OwnerNameCollector and emits one
 * currency display name per deal.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OwnerNameFlow(
    private val source: Flow<Deal2?>,
    private val viewModel: DealEditViewModel2
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(OwnerNameCollector(collector, viewModel))
    }
}
