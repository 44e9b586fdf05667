package com.jalvolor.contactslist.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Top-level named class for collecting contact type flow.
 */
internal class ContactTypeCollector(
    private val viewModel: ContactsListViewModel
) : FlowCollector<Int> {
    /**
     * Every emission overwrites selectedPipeline, so the latest collected value alone decides the
     * list type.
     */
    override suspend fun emit(value: Int) {
        updateContactType(value)
    }

    private fun updateContactType(value: Int) {
        // 0 selects persons, any other value organizations
        viewModel.selectedPipeline.value = if (value == 0) {
            ContactsListType.PERSON
        } else {
            ContactsListType.ORGANIZATION
        }
    }
}
