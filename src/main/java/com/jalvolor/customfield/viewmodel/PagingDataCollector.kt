/*
 * Collector that casts each upstream value to PagingData, converts it with
 * toPagingViewModelsAccessor into CustomFieldListItem paging data and emits the result downstream.
 */
package com.jalvolor.customfield.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

class PagingDataCollector<T : Any?>(private val downstream: FlowCollector<PagingData<CustomFieldListItem>>, private val viewModel: EntityCustomFieldViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(viewModel.toPagingViewModelsAccessor(value as PagingData<*>))
}
