/*
 * Each collect call collects the deal source again through a new PositiveValueCollector and emits
 * one Boolean per deal.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PositiveValueFlow(
    private val source: Flow<Deal2?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PositiveValueCollector(collector))
    }
}
