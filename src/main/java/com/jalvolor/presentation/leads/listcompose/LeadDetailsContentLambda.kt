/*
 * Builds the lead list screen from a shared UI state and a paged lead flow. A Box layers an
 * optional sorting sheet, a Scaffold whose top bar and body are handed to filter and
 * padded-content renderers, and an optional floating button. Every interaction is forwarded as a
 * LeadListAction through onEvent, so the class keeps no state of its own and only reads uiState.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import com.jalvolor.uikit.compose.ui.JalvolorFab
import app.lead2.Lead
import kotlinx.coroutines.flow.Flow
import theme2.ComposeTheme

internal class LeadDetailsContentLambda(
    private val onEvent: (LeadListAction) -> Unit,
    private val uiState: State<LeadListUiState>,
    private val leads: Flow<PagingData<Lead>>,
) {
    @Composable
    fun Content() {
        // Read once so the Scaffold content insets, the button wrapper and the button itself all
        // refer to the same safe-drawing insets.
        val safeDrawing = WindowInsets.safeDrawing

        Box {
            // Reading uiState.value here subscribes this composition scope, so a change to
            // sortingSheetVisible or canAddLeads recomposes it.
            val state = uiState.value
            if (state.sortingSheetVisible) {
                SortingBottomSheet(
                    state.currentSortOrder,
                    { onEvent(LeadListAction.SortApplied(it)) },
                    { onEvent(LeadListAction.ShowSortClicked(false)) },
                )
            }

            Scaffold(
                topBar = {
                    DefaultFilterOptionsImpl(onEvent, uiState).renderFilterOptions()
                },
                containerColor = ComposeTheme.colors.surface,
                contentWindowInsets = safeDrawing.only(WindowInsetsSides.Horizontal),
            ) {
                DefaultPaddedContentImpl(onEvent, leads, uiState).renderPaddedContent(it)
            }
            // Emitted after the Scaffold so that the button draws over the list. The wrapper
            // applies the horizontal insets, and the button's own windowInsetsPadding(safeDrawing)
            // then adds only the insets not already consumed, plus 16dp.
            if (state.canAddLeads) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .windowInsetsPadding(safeDrawing.only(WindowInsetsSides.Horizontal)),
                ) {
                    JalvolorFab(
                        onClick = { onEvent(LeadListAction.CreateNewLead) },
                        modifier = Modifier
                            .padding(16.dp)
                            .windowInsetsPadding(safeDrawing),
                        icon = LeadListScreenComposables.iconLambda,
                    )
                }
            }
        }
    }
}
