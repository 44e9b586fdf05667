/*
 * Renders DealPersonView as a lazy list item. It passes the value read through currentUiState()
 * together with the onSelect callback for RequiredFieldAction values.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RequiredFieldsOptionItem(
    private val onSelect: (RequiredFieldAction) -> Unit,
    private val uiState: State<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.RenderItem() {
        DealPersonView(uiState.currentUiState(), onSelect)
    }
}
