/*
 * Wraps the lead list content in a composition local that forces left-to-right layout, so
 * alignments such as the button's BottomEnd resolve to the same side in every locale; the three
 * inputs are passed through unchanged.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.paging.PagingData
import app.lead2.Lead
import kotlinx.coroutines.flow.Flow

internal class LeadDetailsScaffoldLambda(
    private val onEvent: (LeadListAction) -> Unit,
    private val uiState: State<LeadListUiState>,
    private val leads: Flow<PagingData<Lead>>,
) {
    @Composable
    fun Content() {
        // Force LTR layout direction for the content.
        CompositionLocalProvider(value = LocalLayoutDirection provides LayoutDirection.Ltr) {
            LeadDetailsContentLambda(onEvent, uiState, leads).Content()
        }
    }
}
