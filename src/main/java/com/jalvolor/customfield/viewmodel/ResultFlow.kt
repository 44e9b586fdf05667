/*
 * Turns an untyped upstream flow into a flow of OrganizationFieldUiModel. Each collect subscribes
 * a ResultFlowCollector, which maps every value through the view model's loadOrgAccessor.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import linked.Organization

class ResultFlow(private val upstream: Flow<@JvmSuppressWildcards Any?>, private val viewModel: EntityCustomFieldViewModel): Flow<OrganizationFieldUiModel> {
    override suspend fun collect(collector: FlowCollector<OrganizationFieldUiModel>) {
        upstream.collect(ResultFlowCollector(collector, viewModel))
    }

    class ResultFlowCollector(private val collector: FlowCollector<OrganizationFieldUiModel>, private val viewModel: EntityCustomFieldViewModel):
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // A null or non-Organization value makes this cast throw, which ends the collection.
            collector.emit(viewModel.loadOrgAccessor(value as Organization))
        }

    }

}
