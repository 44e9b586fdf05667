/*
 * Wraps an untyped upstream flow as a flow of CustomFieldListItem paging data; each call to
 * collect collects upstream again, routing every value through a PagingDataCollector for
 * conversion.
 */
package com.jalvolor.customfield.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PagingDataFlow(private val upstream: Flow<*>, private val viewModel: EntityCustomFieldViewModel) : Flow<PagingData<CustomFieldListItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<CustomFieldListItem>>) = upstream.collect(PagingDataCollector(collector, viewModel))
}
