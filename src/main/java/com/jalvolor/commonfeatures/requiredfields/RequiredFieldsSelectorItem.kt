/*
 * Renders PersonLabels as a lazy list item. It reads the current state once into viewState and
 * passes it with the onSelect callback for RequiredFieldAction values.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RequiredFieldsSelectorItem(private val onSelect: (RequiredFieldAction) -> Unit, private val uiState: State<RequiredFieldUIState>) {

    @Composable
    fun LazyItemScope.RenderItem() {
        val viewState = uiState.currentUiState()
        PersonLabels(viewState, onSelect)
    }
}
