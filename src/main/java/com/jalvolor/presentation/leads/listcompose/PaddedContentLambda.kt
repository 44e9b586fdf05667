/*
 * Supplies the scaffold body as a composable fun interface that takes the scaffold's padding. It
 * hands the padding, the current ui state, the event callback and the paging flow of leads
 * straight to LeadListContent.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import app.lead2.Lead

fun interface PaddedContentLambda {
    @Composable
    fun renderPaddedContent(paddingValues: PaddingValues)
}

// Scaffold body that shows the lead list inside the given padding.
class DefaultPaddedContentImpl(
    private val onEvent: (LeadListAction) -> Unit,
    private val pagingData: Flow<PagingData<Lead>>,
    private val uiState: State<LeadListUiState>
) : PaddedContentLambda {

    @Composable
    override fun renderPaddedContent(paddingValues: PaddingValues) {
        LeadListContent(
            paddingValues = paddingValues,
            state = uiState.value,
            onEvent = onEvent,
            leads = pagingData
        )
    }
}
