/*
 * Renders one CustomField as a lazy list row. The row is a divider, unless this is the first row,
 * followed by a FieldItem filled from the field and from currentUiState(). Clicking the row sends
 * RequiredFieldAction.FieldSelected, carrying this field, to onSelect.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.list.FieldItem
import app.customfield2.CustomField
import theme2.ComposeTheme

class RequiredFieldsDividedTextItem(
    private val index: Int,
    private val field: CustomField,
    private val onSelect: (RequiredFieldAction) -> Unit,
    private val uiState: State<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.RenderItem() {
        // Separates this field from the one above it
        if (index != 0) {
            // The line is skipped at index 0. It fills the row width but starts 16 dp in from the
            // leading edge, and is drawn 0.5 dp thick in the theme's divider colour.
            Divider(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
                thickness = 0.5.dp,
                color = ComposeTheme.colors.divider
            )
        }

        // A null field name is shown as an empty label, and no action is passed to the row.
        FieldItem(
            label = field.name.orEmpty(),
            value = field.valueText,
            action = null,
            onClick = { onSelect.invoke(RequiredFieldAction.FieldSelected(field)) },
            isImportantStage = field.isImportantStage(uiState.currentUiState().dealStage.value),
            isMandatory = field.isMandatory(),
            shouldShowRequiredWarning = uiState.currentUiState().shouldShowRequiredWarning.value,
            isReadOnly = field.isReadOnly
        )
    }
}
