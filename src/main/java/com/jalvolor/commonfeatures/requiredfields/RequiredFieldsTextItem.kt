/*
 * Renders one CustomField as a lazy list row: an inset divider, then a FieldItem. The field
 * supplies the item's label, value, mandatory flag and read-only flag. The stage highlight and the
 * required warning come from currentUiState().
 */
package com.jalvolor.commonfeatures.requiredfields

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

class RequiredFieldsTextItem(
    private val index: Int,
    private val field: CustomField,
    private val onSelect: (RequiredFieldAction) -> Unit,
    private val uiState: State<RequiredFieldUIState>
) {

    @Composable
    fun LazyItemScope.RenderItem() {
        // The row at index 0 skips the divider, so no line is drawn above the first field.
        if (index != 0) {
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                thickness = 0.5.dp,
                color = ComposeTheme.colors.divider
            )
        }
        // A null field name becomes an empty label. A click wraps the field in FieldSelected and
        // passes it to onSelect.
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
