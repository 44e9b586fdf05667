package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector
import app.models.organization.OrganizationBase

/**
 * Top-level named class for collecting paging items loadState refresh flow.
 * Scrolls the list to the top once a refresh has finished and the first item
 * differs from the saved one.
 */
internal class PagingRefreshCollector(
    private val pagingItems: LazyPagingItems<out OrganizationBase>,
    private val refreshed: Boolean,
    private val listState: LazyListState
) : FlowCollector<Boolean> {

    override suspend fun emit(mChanged: Boolean) {
        onRefreshState(mChanged)
    }

    private suspend fun onRefreshState(mChanged: Boolean) {
        // Null when the list is empty or the first item is still a placeholder. It is read before
        // the early return.
        val currentContactId = if (pagingItems.itemCount > 0) pagingItems[0]?.jalvolorId else null

        // nothing to do while mChanged is set or the refresh has not finished
        if (mChanged || pagingItems.loadState.refresh !is LoadState.NotLoading)
            return

        // refreshed set compares against savedPersonId and unset against savedOrganizationId. The
        // list jumps to the top only when the first id changed.
        if (refreshed) {
            if (currentContactId != savedPersonId) {
                listState.scrollToItem(0)
            }
        }

        if (refreshed.not()) {
            if (currentContactId != savedOrganizationId) {
                listState.scrollToItem(0)
            }
        }
    }
}
