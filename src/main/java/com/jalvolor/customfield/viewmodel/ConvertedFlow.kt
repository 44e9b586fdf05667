/*
 * Turns an untyped upstream flow into a flow of PersonFieldUiModel. Each collect subscribes a
 * ConvertedFlowCollector, which maps every value through the view model's loadPersonAccessor.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.models.organization.Person

class ConvertedFlow(private val upstream: Flow<@JvmSuppressWildcards Any?>, private val viewModel: EntityCustomFieldViewModel): Flow<PersonFieldUiModel> {
    override suspend fun collect(collector: FlowCollector<PersonFieldUiModel>) {
        upstream.collect(ConvertedFlowCollector(collector, viewModel))
    }

    class ConvertedFlowCollector(private val collector: FlowCollector<PersonFieldUiModel>, private val viewModel: EntityCustomFieldViewModel):
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // A null or non-Person value makes this cast throw, which ends the collection.
            collector.emit(viewModel.loadPersonAccessor(value as Person))
        }

    }

}
