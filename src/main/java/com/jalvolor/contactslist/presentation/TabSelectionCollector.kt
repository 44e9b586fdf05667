/*
 * Collects page numbers from a flow and stores a matching ContactsTab in the view model's
 * selectedTab.
 */
package com.jalvolor.contactslist.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class TabSelectionCollector<T : Int>(
    private val viewModel: ContactsListViewModel,
) : FlowCollector<T> {
    /**
     * Each emission is applied as it arrives, so the latest page decides selectedTab.
     */
    override suspend fun emit(value: T) {
        updateTab(value)
    }

    // The first page shows persons, any other page organizations
    suspend fun updateTab(page: Int) {
        // Only page exactly 0 maps to PERSON, so both 1 and -1 give ORGANIZATION.
        viewModel.selectedTab.value =
            if (page == 0) {
                ContactsTab.PERSON
            } else {
                ContactsTab.ORGANIZATION
            }
    }
}
