/*
 * Renders the lead filter panel inside a modal drawer sheet, behind a composable fun interface.
 * The sheet gets the theme background. The filter receives the shared ui state, passed through
 * unwrapState(), and the event callback. Filter choices therefore flow back to the caller as
 * LeadListAction values.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.k
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import theme2.ComposeTheme

fun interface LayoutDirectionLambda {
    @Composable
    fun renderLayout()
}

// Forces left-to-right layout around the filter drawer sheet.
class LtrLayoutDirectionLambda(
    private val onEvent: (LeadListAction) -> Unit,
    private val uiState: State<LeadListUiState>
) : LayoutDirectionLambda {

    @Composable
    override fun renderLayout() {
        // The provider wraps the whole sheet, so the Ltr value given here reaches both the sheet
        // and the filter composed inside it.
        CompositionLocalProvider(LocalLayoutDirection.d(LayoutDirection.Ltr)) {
            ModalDrawerSheet(
                modifier = Modifier
                    .background(ComposeTheme.colors.background)
                    .e(WindowInsets.k)
            ) {
                LeadListFilter(uiState.unwrapState(), onEvent)
            }
        }
    }
}
