/*
 * Lazy-list item that draws the deal's expected close date field from the current UI state and
 * forwards user actions to onAction.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.D1_2

internal class ThirdFieldItem (
    private val onAction: (RequiredFieldAction) -> Unit,
    private val state: D1_2<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.renderItem() = dealCloseDateField(state.currentUiState, onAction)
}
