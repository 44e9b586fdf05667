/*
 * Renders one editable contact row for a phone or email medium: a leading icon and a
 * ContactInputField on top, and a label dropdown below. CommunicationRow keeps Compose state for
 * the shown value and label, and writes edits and label picks into the mutable medium object
 * itself. CommunicationLabelSpinner does not own the selection. It shows the string it is given,
 * or a placeholder, keeps only its own expanded flag, and reports each pick through onSelect.
 * CommunicationRow then stores that pick in both the medium and its label state.
 */
package com.jalvolor.uikit.compose.components.communication

import theme2.ComposeTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.jalvolor.R as IconsR
import inputfield.ContactInputField
import inputtype.InputFieldType
import model.communication.CommunicationMedium
import model.communication.PhoneNumber as PhoneMedium
import strings.R as StringsR

@Composable
fun CommunicationRow(
    medium: CommunicationMedium?,
    isPrimary: Boolean,
    listener: CommunicationListener?,
    labels: List<String>?,
    showSelectedLabel: Boolean = false,
    showCallIcon: Boolean = false,
    showDivider: Boolean = false,
    enabled: Boolean = true,
) {
    // Any medium that is not a PhoneMedium, including null, is treated as email for the icon,
    // title, keyboard and input type.
    val isPhone = medium is PhoneMedium

    // Keyed on medium, so passing a different medium later shows that medium's value.
    var value: String? by remember(medium) { mutableStateOf(medium?.value) }
    // This state has no key, unlike value above. It keeps the label read on first composition even
    // if a different medium is passed later, and only selectLabel changes it.
    var label: String? by remember { mutableStateOf(medium?.label) }

    // Writes the pick to the medium and also to the label state, so the spinner recomposes with
    // the new text. With a null medium only the shown label changes.
    fun selectLabel(selectedLabel: String) {
        medium?.label = selectedLabel
        label = selectedLabel
    }

    // Typed text goes into the medium only. A null medium drops the edit.
    fun notifyValueChanged(value: String) {
        medium?.value = value
    }

    Column {
        Box(modifier = Modifier.fillMaxWidth()) {
            val icon = if (isPhone) IconsR.drawable.ic_phone else IconsR.drawable.ic_email
            // Alpha 0 hides the icon but keeps its space, so non-primary rows stay aligned with
            // the primary one. The SrcIn tint below recolours the drawable with the enabled or
            // disabled icon colour.
            Image(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                    .align(Alignment.CenterStart)
                    // The medium icon is only visible on the primary row.
                    .alpha(if (isPrimary) 100f else 0f),
                painter = painterResource(id = icon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(
                    if (enabled) {
                        ComposeTheme.colors.icon
                    } else {
                        ComposeTheme.colors.iconDisabled
                    },
                    BlendMode.SrcIn,
                ),
            )
            // The same isPhone test picks the title string, keyboard and field type, so phone and
            // email rows differ only in these arguments and the icon.
            ContactInputField(
                label = stringResource(if (isPhone) StringsR.string.phone else StringsR.string.email),
                keyboardType = if (isPhone) KeyboardType.Phone else KeyboardType.Email,
                value = value ?: "",
                inputFieldType = if (isPhone) InputFieldType.PHONE else InputFieldType.EMAIL,
                onValueChange = { newValue ->
                    notifyValueChanged(newValue)
                },
                showSelectedLabel = showSelectedLabel,
                showCallIcon = showCallIcon,
                showDivider = showDivider,
                listener = listener,
                item = medium,
                isPrimary = isPrimary,
                enabled = enabled,
            )
        }

        // The 58dp start padding indents the spinner past the icon column. The spinner fills the
        // fixed 56dp height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 58.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
                .height(56.dp),
        ) {
            CommunicationLabelSpinner(
                options = labels,
                selected = label,
                onSelect = { selectedLabel ->
                    selectLabel(selectedLabel)
                },
                enabled = enabled,
            )
        }
    }
}

@Composable
fun CommunicationLabelSpinner(
    options: List<String>?,
    selected: String?,
    onSelect: (String) -> Unit,
    enabled: Boolean = true,
) {
    // Expanded is local to each spinner, so opening one row's menu does not affect another.
    var expanded by remember { mutableStateOf(false) }

    fun setExpanded(newExpanded: Boolean) {
        expanded = newExpanded
    }

    // The field is always disabled, so it never takes focus or keyboard input. The clickable
    // modifier opens the menu instead. setExpanded(enabled) leaves the menu closed when the row is
    // disabled. The disabled colours are set so the field still looks like a normal input.
    TextField(
        modifier = Modifier
            .clickable { setExpanded(enabled) }
            .fillMaxWidth(1f)
            .fillMaxHeight(1f),
        value = selected ?: stringResource(StringsR.string.select_label),
        textStyle = ComposeTheme.typography.bodyM,
        colors = TextFieldDefaults.colors(
            unfocusedLabelColor = ComposeTheme.colors.textSecondary,
            unfocusedContainerColor = ComposeTheme.colors.background,
            focusedContainerColor = ComposeTheme.colors.background,
            disabledContainerColor = ComposeTheme.colors.background,
            disabledTextColor = ComposeTheme.colors.textPrimary,
            disabledIndicatorColor = ComposeTheme.colors.textSecondary,
            disabledTrailingIconColor = ComposeTheme.colors.textSecondary,
        ),
        onValueChange = {},
        singleLine = true,
        maxLines = 1,
        enabled = false,
        trailingIcon = {
            Icon(
                painter = painterResource(id = IconsR.drawable.ic_arrow_drop_down),
                contentDescription = null,
                tint = if (enabled) {
                    ComposeTheme.colors.icon
                } else {
                    ComposeTheme.colors.iconDisabled
                },
            )
        },
    )
    // Tapping outside the menu closes it and does not change the selection.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { setExpanded(false) },
        modifier = Modifier
            .background(ComposeTheme.colors.surface),
    ) {
        // Null or empty options give an empty menu. Each entry is listed, duplicates included. A
        // click closes the menu before it reports the option.
        options?.forEach { option ->
            DropdownMenuItem(
                text = { Text(text = option, color = ComposeTheme.colors.textPrimary) },
                onClick = {
                    setExpanded(false)
                    onSelect(option)
                },
            )
        }
    }
}
