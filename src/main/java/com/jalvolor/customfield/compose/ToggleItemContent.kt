/*
 * Draws one radio-button row of a lazy list for the Option at the given index, selected according
 * to that option's isSelected flag. A click sends OptionSelected with the option id to onEvent.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvolor.uikit.compose.components.RadioButtonWithTextToggle
import router.args.Option

internal class ToggleItemContent(
    private val items: List<Option>,
    private val state: CustomFieldDetailsUiState,
    private val onEvent: (CustomFieldsUIEvent) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws.
        val option = items[index]
        // A null option value is shown as an empty label.
        val label = option.value.orEmpty()
        // Both conditions must hold: a read-only state or canEdit false disables the row.
        val enabled = !state.isReadOnly && state.canEdit
        val isSelected = option.isSelected

        RadioButtonWithTextToggle(
            text = label,
            isSelected = isSelected,
            isEnabled = enabled,
            onClick = { onEvent(CustomFieldsUIEvent.OptionSelected(option.id)) },
        )
    }
}
