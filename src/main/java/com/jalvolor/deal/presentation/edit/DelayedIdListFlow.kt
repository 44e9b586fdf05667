/*
 * Each collect call collects the id/stage source again through a new DelayedIdListCollector and
 * emits one stage id list per pair.
 */
package com.jalvolor.deal.presentation.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DelayedIdListFlow(
    private val source: Flow<Pair<Long, Long?>>,
    private val viewModel: DealEditViewModel2
) : Flow<List<Long>> {
    override suspend fun collect(collector: FlowCollector<List<Long>>) {
        source.collect(DelayedIdListCollector(collector, viewModel))
    }
}
