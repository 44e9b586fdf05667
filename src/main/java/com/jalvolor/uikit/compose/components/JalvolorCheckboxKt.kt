/*
 * Themed checkbox composables that all draw a Material 3 Checkbox with the same checked and
 * unchecked colors from ComposeTheme. One passes the caller's state straight through. One keeps a
 * local copy of the checked value that ignores outside updates for a short time after a tap. Two
 * place the box beside a text label in a full-width row that handles the click as a whole, and the
 * box itself takes no clicks.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * Stateless: the box always shows the checked argument, so the caller must pass the new value back
 * in for it to change.
 */
@Composable
fun JalvolorCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The nullable callback is passed on as is, so the box does not take clicks itself when
    // onCheckedChange is null. A tap then goes to the parent.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = ComposeTheme.colors.controlChecked,
            uncheckedColor = ComposeTheme.colors.uncheckedColor
        )
    )
}

@Composable
fun JalvolorCheckboxWithState(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    stateKey: Long,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Both local values are reset when stateKey changes, so a new key starts the box again from
    // the checked argument with no toggle on record.
    var checkedState by remember(stateKey) { mutableStateOf(checked) }
    var lastToggleTime by remember(stateKey) { mutableLongStateOf(0L) }

    // Outside value changes are only taken over once 200 ms have passed since the last local toggle
    if (checkedState != checked) {
        // With lastToggleTime at 0 the gap is the whole clock value, so the first outside change
        // is taken at once. After a tap at t=1000, a differing checked arriving at t=1150 gives
        // 150 and is held back. It is taken only on a later recomposition, since nothing reruns
        // this check when the 200 ms pass.
        val timeSinceLastToggle = System.currentTimeMillis() - lastToggleTime
        if (timeSinceLastToggle > 200) {
            checkedState = checked
        }
    }

    // The local value is set before the callback runs, so the box flips at once even before the
    // parent passes back a new checked.
    Checkbox(
        checked = checkedState,
        onCheckedChange = { newValue ->
            lastToggleTime = System.currentTimeMillis()
            checkedState = newValue
            onCheckedChange?.invoke(newValue)
        },
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = ComposeTheme.colors.controlChecked,
            uncheckedColor = ComposeTheme.colors.uncheckedColor
        )
    )
}


@Composable
fun JalvolorCheckboxWithText(
    text: String,
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The whole padded row is the tap target. When disabled, the tap is dropped inside the click
    // lambda, but the row itself stays clickable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(
                selected = checked,
                onClick = { if (enabled) onClick() }
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With a null onCheckedChange the box handles no taps, so every tap reaches the row's
        // selectable modifier. The enabled argument is not passed here.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            colors = CheckboxDefaults.colors(
                checkedColor = ComposeTheme.colors.controlChecked,
                uncheckedColor = ComposeTheme.colors.uncheckedColor
            )
        )
        // Only the label's color shows the disabled state.
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically),
            color = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled
        )
    }
}

/**
 * Works like the text variant above, except the row padding comes from hPadding and vPadding
 * instead of a fixed 16 dp. The label's 16 dp start gap stays fixed.
 */
@Composable
fun JalvolorCheckboxWithTextWithCustomPadding(
    text: String,
    checked: Boolean,
    vPadding: Dp,
    hPadding: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(
                selected = checked,
                onClick = { if (enabled) onClick() }
            )
            .padding(horizontal = hPadding, vertical = vPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            colors = CheckboxDefaults.colors(
                checkedColor = ComposeTheme.colors.controlChecked,
                uncheckedColor = ComposeTheme.colors.uncheckedColor
            )
        )
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically),
            color = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled
        )
    }
}
