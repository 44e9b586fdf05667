/*
 * Renders the deal label field row only while the deal's label flag is true, and otherwise draws
 * nothing.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.D1_2

internal class ConditionalFieldItem(
    private val onAction: (RequiredFieldAction) -> Unit,
    private val state: D1_2<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.renderItem() = state.currentUiState.run {
        if (dealFields.isDealLabelEnabled.value) dealLabelField(state.currentUiState, onAction)
    }

}
