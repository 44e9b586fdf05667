/*
 * Renders OrganizationAddressFields as a lazy list item. It hands that view three things: the
 * value from currentUiState(), the onSelect callback for RequiredFieldAction values, and the
 * PlacesSearchViewModel supplied at construction.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel

class RequiredFieldsPlacesItem(
    private val onSelect: (RequiredFieldAction) -> Unit,
    private val placesViewModel: PlacesSearchViewModel,
    private val uiState: State<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.RenderItem() {
        OrganizationAddressFields(uiState.currentUiState(), onSelect, placesViewModel)
    }
}
