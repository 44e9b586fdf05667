/*
 * Themed radio-button composables: one wrapper applies the theme's checked, unchecked and disabled
 * colors to the Material 3 RadioButton, and three row layouts build on it. Each row pairs label
 * text with that wrapper and sends taps to a listener the caller supplies. No selection state is
 * held here. The caller passes it in and must recompose with new values after the listener runs.
 * The preferences row also emits a thin divider after itself.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * Both disabled states share one color, so a disabled button shows selection only by the dot
 * shape, not by hue. A null onClick leaves the button without click handling of its own, for rows
 * that take the tap themselves.
 */
@Composable
fun JalvolorRadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = RadioButtonDefaults.colors(
            selectedColor = ComposeTheme.colors.controlChecked,
            unselectedColor = ComposeTheme.colors.uncheckedColor,
            disabledSelectedColor = ComposeTheme.colors.controlDisabled,
            disabledUnselectedColor = ComposeTheme.colors.controlDisabled
        )
    )
}

/**
 * The enabled parameter sets the radio's selected state, not its interactivity: the row stays
 * clickable and the radio is always enabled.
 */
@Composable
fun JalvolorRadioButtonForPrefs(
    text: String,
    enabled: Boolean,
    secondaryText: String? = null,
    onClickListener: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onClickListener() }),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp)
        ) {
            Text(
                text = text,
                style = ComposeTheme.typography.bodyM,
                color = ComposeTheme.colors.textPrimary,
            )
            // The secondary line is skipped for both null and empty text, so secondaryText ""
            // shows only the primary line.
            if (!secondaryText.isNullOrEmpty()) {
                Text(
                    text = secondaryText,
                    style = ComposeTheme.typography.bodyS,
                    color = ComposeTheme.colors.textSecondary,
                )
            }
        }
        // The radio keeps its own click handler, so a tap on it calls the listener directly rather
        // than through the row.
        JalvolorRadioButton(
            selected = enabled,
            onClick = { onClickListener() }
        )
    }
    // The divider is emitted after the Row into the caller's layout, so it sits below the row only
    // when that parent stacks its children vertically.
    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .height(0.5.dp),
        color = ComposeTheme.colors.divider
    )
}

/**
 * Selection is computed by exact string equality: text "A" with selectedValue "A" is selected,
 * while "a" is not.
 */
@Composable
fun JalvolorRadioButtonWithText(text: String, selectedValue: String, onClickListener: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .selectable(
            selected = text == selectedValue,
            onClick = { onClickListener() }
        )
        .padding(16.dp),
        horizontalArrangement = Arrangement.Start) {
        JalvolorRadioButton(selected = text == selectedValue,
            onClick = { onClickListener() },
            modifier = Modifier.align(Alignment.CenterVertically)
        )
        Text(text = text,
            color = ComposeTheme.colors.textPrimary,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically))
    }
}

/**
 * Here the radio gets a null onClick, so only the row handles taps. When enabled is false the row
 * stays tappable, but its handler skips the listener.
 */
@Composable
fun JalvolorRadioButtonWithText(
    text: String,
    selected: Boolean,
    enabled: Boolean = true,
    onClickListener: () -> Unit = { }
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                onClick = {
                    if (enabled) {
                        onClickListener()
                    }
                }
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        JalvolorRadioButton(
            selected = selected,
            onClick = null,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            enabled = enabled
        )
        // The label color follows enabled, so a disabled row shows textDisabled next to the
        // radio's disabled color.
        Text(
            text = text,
            color = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)
        )
    }
}
