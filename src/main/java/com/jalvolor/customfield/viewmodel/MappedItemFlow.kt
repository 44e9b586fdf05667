/*
 * Flow that maps Lead values to LeadFieldUiModel lazily: each call to collect subscribes to
 * upstream anew through a fresh MappedItemCollector wrapping the caller's collector.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.lead2.Lead

class MappedItemFlow(private val upstream: Flow<Lead>, private val viewModel: EntityCustomFieldViewModel) : Flow<LeadFieldUiModel> {
    override suspend fun collect(collector: FlowCollector<LeadFieldUiModel>) = upstream.collect(MappedItemCollector(collector, viewModel))
}
