/*
 * Renders one row of a paged lead list. It looks up the lead at the given index, narrows the
 * state's labels to that lead, and draws the row with a thin divider under it. A row click becomes
 * an OpenLead action.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.lead2.Lead
import app.ui.list.LeadRow
import theme2.ComposeTheme

internal class PagedLeadItemsLambda(
    private val items: LazyPagingItems<Lead>,
    private val uiState: LeadListUiState,
    private val onEvent: (LeadListAction) -> Unit,
) {
    @Composable
    fun ItemContent(lazyItemScope: LazyItemScope, index: Int) {
        // A null item is a placeholder for a page that has not loaded yet; returning here emits
        // neither a row nor a divider for that index.
        val leadItem = items[index] ?: return
        val filteredLabels = filterLeadLabels(leadItem, uiState.labels)
        LeadRow.leadRow(
            leadItem = leadItem,
            labels = filteredLabels,
            archiveSupported = uiState.archiveSupported,
            onClick = { emitItemClick(onEvent, it) },
        )
        HorizontalDivider(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth(),
            color = ComposeTheme.colors.divider,
        )
    }

    private fun emitItemClick(onEvent: (LeadListAction) -> Unit, lead: Lead) {
        onEvent(LeadListAction.OpenLead(lead))
    }
}
