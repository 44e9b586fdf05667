/*
 * Collector block that returns without emitting, so collecting it yields no Deal values.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.FlowCollector

private class EmptyDealFlowLambda : suspend (FlowCollector<Deal?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Deal?>) {
        // Emits nothing.
    }
}
