/*
 * Adapts a deal flow into pipeline-and-stage pairs: each collect call wraps the given collector in
 * a new DealValuePairCollector and collects the upstream flow through it.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DealValuePairFlow(
    private val upstream: Flow<Deal?>,
) : Flow<Pair<Long?, Long?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Long?, Long?>>) {
        upstream.collect(DealValuePairCollector(collector))
    }
}
