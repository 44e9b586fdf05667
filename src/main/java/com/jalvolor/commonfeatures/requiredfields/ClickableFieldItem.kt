/*
 * Renders one custom field as a tappable row in a lazy list, with a thin divider above it unless
 * it is the first item. The row's required and stage-importance flags come from the current UI
 * state's deal stage and won/lost values. Tapping the row sends a FieldSelected action carrying
 * this field to onAction.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.D1_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.customfield2.CustomField
import theme2.ComposeTheme
import app.ui.list.FieldItem

/**
 * index is used only to decide whether the divider above the row is drawn, and index 0 gets none.
 */
internal class ClickableFieldItem(
    private val index: Int,
    private val field: CustomField,
    private val onAction: (RequiredFieldAction) -> Unit,
    private val state: D1_2<RequiredFieldUIState>
) {

    /**
     * The row's onClick passes in the same callback and field that this item holds.
     */
    private fun notifySelected(onAction: (RequiredFieldAction) -> Unit, field: CustomField) {
        onAction(RequiredFieldAction.FieldSelected(field))
    }

    /**
     * Inside run, the current UI state is the receiver, so dealStage, isWon, isLost and
     * shouldShowRequiredWarning are read from it.
     */
    @Composable
    fun LazyItemScope.renderItem() = state.currentUiState.run {
        // Every field except the first one is separated from the previous one by a divider
        if (index != 0) {
            // Starts 16dp in from the start edge and then spans the rest of the width.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
                color = ComposeTheme.colors.divider,
                thickness = 0.5.dp
            )
        }
        // A null field name is shown as an empty title.
        FieldItem(
            title = field.name ?: "",
            value = field.getValueText(),
            null,
            isRequired = field.isRequiredForStage(dealStage.value, isWon.value, isLost.value),
            isImportantForStage = field.isImportantStage(dealStage.value),
            shouldShowRequiredWarning = shouldShowRequiredWarning.value,
            onClick = { notifySelected(onAction, field) },
            isReadOnly = field.isReadOnly,
        )
    }
}
