/*
 * Renders PersonLinkedViews as a lazy list item. It passes the value from currentUiState() and the
 * onSelect callback that takes RequiredFieldAction values.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RequiredFieldsSectionItem(private val onSelect: (RequiredFieldAction) -> Unit, private val uiState: State<RequiredFieldUIState>) {

    @Composable
    fun LazyItemScope.RenderItem() {
        PersonLinkedViews(uiState.currentUiState(), onSelect)
    }
}
