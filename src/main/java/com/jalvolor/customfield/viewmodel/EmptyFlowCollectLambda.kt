/*
 * Callback taking an unfilled-counts collector that returns Unit at once and emits nothing to it.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.CustomFieldRepository
import kotlinx.coroutines.flow.FlowCollector

private class EmptyFlowCollectLambda {
    suspend operator fun invoke(collector: FlowCollector<CustomFieldRepository.UnfilledCounts>) = Unit
}
