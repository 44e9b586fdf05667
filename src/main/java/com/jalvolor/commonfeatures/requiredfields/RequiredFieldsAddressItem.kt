/*
 * Holds a RequiredFieldUIState State and, as a lazy list item, renders OrganizationHeader with the
 * value read through currentUiState().
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RequiredFieldsAddressItem(private val uiState: State<RequiredFieldUIState>) {

    @Composable
    fun LazyItemScope.RenderItem() {
        OrganizationHeader(uiState.currentUiState())
    }
}
