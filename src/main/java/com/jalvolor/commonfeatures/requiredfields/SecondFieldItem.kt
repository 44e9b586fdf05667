/*
 * Lazy-list item that draws the deal value view from the current UI state and forwards user
 * actions to onAction.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.D1_2

internal class SecondFieldItem (
    private val onAction: (RequiredFieldAction) -> Unit,
    private val state: D1_2<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.renderItem() = dealValueView(state.currentUiState, onAction)
}
