package com.jalvolor.customfield.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.components.JalvolorCheckbox
import com.jalvolor.uikit.compose.components.JalvolorRadioButton
import router.args.Option
import theme2.ComposeTheme

/**
 * One row of the single-option (and user) picker of the custom-field details screen: a radio mark
 * and the option's text. A tap sends [CustomFieldAction.OptionSelected]; the view model keeps at
 * most one option selected.
 */
@Composable
fun SingleOptionItem(option: Option, state: CustomFieldsUIState, onEvent: (CustomFieldAction) -> Unit) {
    OptionRow(option, state, onEvent) { enabled ->
        JalvolorRadioButton(selected = option.isSelected, onClick = null, enabled = enabled)
    }
}

/**
 * One row of the multiple-option picker: a check box and the option's text. A tap sends
 * [CustomFieldAction.OptionSelected], which toggles the option.
 */
@Composable
fun MultipleOptionItem(option: Option, state: CustomFieldsUIState, onEvent: (CustomFieldAction) -> Unit) {
    OptionRow(option, state, onEvent) { enabled ->
        JalvolorCheckbox(
            checked = option.isSelected,
            onCheckedChange = { onEvent(CustomFieldAction.OptionSelected(option.id)) },
            enabled = enabled,
        )
    }
}

/** The row both pickers share; like the other field pages, it is editable only when the field is. */
@Composable
private fun OptionRow(
    option: Option,
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit,
    mark: @Composable (enabled: Boolean) -> Unit,
) {
    val enabled = !state.isReadOnly && state.canEdit
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
            .clickable(enabled = enabled) { onEvent(CustomFieldAction.OptionSelected(option.id)) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        mark(enabled)
        Text(
            text = option.value ?: "",
            modifier = Modifier.padding(start = 16.dp),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.body,
        )
    }
}
