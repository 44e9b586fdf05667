/*
 * Collector that casts each upstream value to Lead, maps it with loadLeadAccessor and emits the
 * resulting LeadFieldUiModel downstream.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.lead2.Lead

class MappedItemCollector<T : Any?>(private val downstream: FlowCollector<LeadFieldUiModel>, private val viewModel: EntityCustomFieldViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(viewModel.loadLeadAccessor(value as Lead))
}
