/*
 * Themed wrappers around the Material 3 text fields, each building its colours from ComposeTheme
 * and passing its parameters through to the Material composable. NumberTextField keeps two
 * remembered states, a focus flag and a local string; onFocusChanged rewrites both on every focus
 * change, and onNumberInputChanged writes the local string and then calls the caller only for
 * input that passes the filter and length check. While the field is focused it shows the local
 * string; otherwise it shows the caller's unfocused text. ReadOnlyTextField keeps the inner field
 * disabled and routes taps through invokeIfTrue, so its enabled flag only gates the callbacks and
 * picks colours.
 */
package app.htmltext

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvolor.uikit.compose.SourceMatcher as InputFilter
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * Basic TextField made to match the design.
 */
@Composable
fun TextField(
    text: String,
    hint: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    enabled: Boolean = true,
    trailing: (@Composable () -> Unit)? = null
) {

    // The style carries no colour, so the text colours come from the focused, unfocused and
    // disabled text slots below.
    val textStyle = ComposeTheme.typography.body

    // Disabled slots are set so that passing enabled = false greys the text, label and container.
    val colors = TextFieldDefaults.colors(
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = ComposeTheme.colors.accent,
        unfocusedIndicatorColor = ComposeTheme.colors.border,
        focusedLabelColor = ComposeTheme.colors.accent,
        unfocusedLabelColor = ComposeTheme.colors.border,
        focusedContainerColor = ComposeTheme.colors.surface,
        unfocusedContainerColor = ComposeTheme.colors.surface,
        focusedTextColor = ComposeTheme.colors.textPrimary,
        unfocusedTextColor = ComposeTheme.colors.textPrimary,
        disabledTextColor = ComposeTheme.colors.textDisabled,
        disabledLabelColor = ComposeTheme.colors.textDisabled,
        disabledContainerColor = ComposeTheme.colors.surfaceDisabled,
    )

    // The call is fully qualified because this function is also named TextField; an unqualified
    // call would resolve to this wrapper and recurse.
    androidx.compose.material3.TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            Text(hint)
        },
        trailingIcon = trailing,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        maxLines = 1,
        colors = colors
    )
}

/**
 * TextField allowing to have very long wrapping text.
 */
@Composable
fun LargeTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    enabled: Boolean = true,
    trailing: (@Composable () -> Unit)? = null
) {

    // LargeTextField takes no hint, so the field below has no label.
    val textStyle = ComposeTheme.typography.body

    val colors = TextFieldDefaults.colors(
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = ComposeTheme.colors.accent,
        unfocusedIndicatorColor = ComposeTheme.colors.border,
        focusedLabelColor = ComposeTheme.colors.accent,
        unfocusedLabelColor = ComposeTheme.colors.border,
        focusedContainerColor = ComposeTheme.colors.surface,
        unfocusedContainerColor = ComposeTheme.colors.surface,
        focusedTextColor = ComposeTheme.colors.textPrimary,
        unfocusedTextColor = ComposeTheme.colors.textPrimary,
        disabledTextColor = ComposeTheme.colors.textDisabled,
        disabledLabelColor = ComposeTheme.colors.textDisabled,
        disabledContainerColor = ComposeTheme.colors.surfaceDisabled,
    )

    // singleLine = false with no maxLines lets long text wrap onto more lines and grow the field.
    androidx.compose.material3.TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        trailingIcon = trailing,
        keyboardOptions = keyboardOptions,
        singleLine = false,
        colors = colors
    )
}

/**
 * Multi-line TextField showing the hint as its label.
 */
@Composable
fun NoteField(
    text: String,
    hint: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    enabled: Boolean = true,
) {
    // The colors below set no text colour, so the primary text colour is put into the style
    // itself.
    val textStyle = ComposeTheme.typography.body.copy(color = ComposeTheme.colors.textPrimary)

    // The container uses the secondary surface, which sets notes apart from the single-line
    // fields.
    val colors = TextFieldDefaults.colors(
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = ComposeTheme.colors.accent,
        unfocusedIndicatorColor = ComposeTheme.colors.border,
        focusedLabelColor = ComposeTheme.colors.accent,
        unfocusedLabelColor = ComposeTheme.colors.border,
        focusedContainerColor = ComposeTheme.colors.surfaceSecondary,
        unfocusedContainerColor = ComposeTheme.colors.surfaceSecondary,
    )

    // No disabled colors are set; a disabled field keeps the enabled colours.
    androidx.compose.material3.TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            Text(hint)
        },
        keyboardOptions = keyboardOptions,
        singleLine = false,
        colors = colors
    )
}

/**
 * When Number TextField is focused it will allow us to see and input a number.
 * When unfocused it shows [textNotFocused], which may be formatted differently from the
 * focused value.
 *
 * Input is accepted only if it passes [inputFilter] and is not longer than [maxLength].
 */
@Composable
fun NumberTextField(
    textFocused: String,
    textNotFocused: String,
    hint: String,
    keyboardOptions: KeyboardOptions,
    inputFilter: InputFilter,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    maxLength: Int? = null,
    isImportant: Boolean = false,
    isRequired: Boolean = false,
    showErrors: Boolean = false,
    enabled: Boolean = true
) {
    // Remembered across recompositions and false until the first focus event arrives through
    // onFocusChanged.
    val isFocused = remember { mutableStateOf(false) }
    // Seeded from textFocused only on first composition; later changes to textFocused reach it
    // only when focus changes and onFocusChanged copies it in again.
    val stringValue = remember { mutableStateOf(textFocused) }

    // A required field counts as missing while it is empty or "0".
    val isMissingRequired = isRequired && (textFocused.isEmpty() || textFocused == "0")

    // The error look needs both the caller's showErrors request and a missing required value; for
    // example, isRequired with text "0" and showErrors = false gives only the asterisk, with no
    // red indicator or icon.
    val showError = showErrors && isMissingRequired

    // While unfocused the caller's textNotFocused is read directly, so a new value from the parent
    // shows at once; while focused the local string is shown so edits appear as they are typed.
    val shownText = if (isFocusedState(isFocused)) {
        getStringValue(stringValue)
    } else {
        textNotFocused
    }

    val textStyle = ComposeTheme.typography.bodyStrong

    // Only the indicator colours react to showError; the label colour changes through the hint
    // Text colour inside the label instead.
    val colors = TextFieldDefaults.colors(
        focusedTextColor = ComposeTheme.colors.textPrimary,
        unfocusedTextColor = ComposeTheme.colors.textPrimary,
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = if (showError) ComposeTheme.colors.error else ComposeTheme.colors.accent,
        unfocusedIndicatorColor = if (showError) ComposeTheme.colors.error else ComposeTheme.colors.border,
        focusedLabelColor = ComposeTheme.colors.accent,
        unfocusedLabelColor = ComposeTheme.colors.border,
        focusedContainerColor = ComposeTheme.colors.surface,
        unfocusedContainerColor = ComposeTheme.colors.surface,
        disabledTextColor = ComposeTheme.colors.textDisabled,
        disabledLabelColor = ComposeTheme.colors.textDisabled,
        disabledContainerColor = ComposeTheme.colors.surfaceDisabled,
    )

    // Focus tracking and the fixed 56.dp height are appended after the caller's modifier.
    val textFieldModifier = modifier
        .onFocusChanged { focusState ->
            onFocusChanged(
                textFocused,
                textNotFocused,
                isFocused,
                stringValue,
                focusState
            )
        }
        .height(56.dp)

    // Input that fails the check never reaches stringValue, so the shown text stays unchanged and
    // the keystroke is dropped.
    val onValueChangeFun = fun(input: String) {
        onNumberInputChanged(
            inputFilter,
            maxLength,
            onValueChange,
            stringValue,
            input
        )
    }

    androidx.compose.material3.TextField(
        value = shownText,
        onValueChange = onValueChangeFun,
        modifier = textFieldModifier,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            Row {
                // Color.Unspecified leaves the label colour to the focused or unfocused label
                // slots.
                Text(hint, color = if (showError) ComposeTheme.colors.error else Color.Unspecified)
                // The asterisk depends only on isMissingRequired, so it shows even when showErrors
                // is false.
                if (isMissingRequired) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "*",
                        color = ComposeTheme.colors.alert,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeTheme.typography.caption
                    )
                } else if (showErrors && isImportant && getStringValue(stringValue).isEmpty()) {
                    // The dot checks the local string rather than textFocused, and is shown only
                    // when the asterisk is not.
                    Spacer(Modifier.width(6.dp))
                    Box(
                        Modifier
                            .size(6.dp)
                            .background(ComposeTheme.colors.highlight, CircleShape)
                    )
                }
            }
        },
        trailingIcon = {
            if (showError) {
                // The trailing slot is always given a lambda; it draws the icon only while
                // showError holds.
                Icon(
                    painterResource(R.drawable.ic_error),
                    contentDescription = null,
                    tint = ComposeTheme.colors.alert
                )
            }
        },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        maxLines = 1,
        colors = colors
    )
}

/**
 * Thin accessors over the remembered states, shared by the composable and the two handlers below.
 */
private fun isFocusedState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setFocusedState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getStringValue(state: MutableState<String>): String {
    return state.value
}

private fun setStringValue(state: MutableState<String>, value: String) {
    state.value = value
}

private fun onFocusChanged(
    textFocused: String,
    textNotFocused: String,
    isFocused: MutableState<Boolean>,
    stringValue: MutableState<String>,
    focusState: FocusState
) {
    // hasFocus also counts focus held by a child, so the field counts as focused either way.
    val isFocusedState = focusState.isFocused || focusState.hasFocus

    setFocusedState(isFocused, isFocusedState)

    // For example, with textFocused "1500" and textNotFocused "1,500 kg", gaining focus sets
    // stringValue to "1500" for editing; losing focus sets it to "1,500 kg", though while
    // unfocused shownText reads textNotFocused directly.
    val newValue = if (!isFocusedState(isFocused)) {
        textNotFocused
    } else {
        textFocused
    }

    setStringValue(stringValue, newValue)
}

private fun onNumberInputChanged(
    inputFilter: InputFilter,
    maxLength: Int?,
    onValueChange: (String) -> Unit,
    stringValue: MutableState<String>,
    input: String
) {
    // A null maxLength becomes Int.MAX_VALUE, so only the filter decides; with maxLength 4, "1234"
    // passes the length check and "12345" fails it. Empty input is accepted whenever the filter
    // matches it.
    val matchesInput = inputFilter.matches(input) && (input.length <= (maxLength ?: Int.MAX_VALUE))

    if (matchesInput) {
        // The local state is written before the callback, so the field shows the accepted input
        // even if the parent does not update textFocused.
        setStringValue(stringValue, input)
        onValueChange(input)
    }
}

/**
 * Outlined TextField showing the hint as its label.
 */
@Composable
fun OutlinedTextField(
    text: String,
    hint: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLines: Int = 1,
    singleLine: Boolean = true,
    trailing: (@Composable () -> Unit)? = null
) {
    // As in NoteField, the text colour is put into the style because the colors below set none.
    val textStyle = ComposeTheme.typography.body.copy(color = ComposeTheme.colors.textPrimary)

    // No disabled colours are set and no enabled flag is taken, so this field is always editable.
    val colors = TextFieldDefaults.colors(
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = ComposeTheme.colors.accent,
        unfocusedIndicatorColor = ComposeTheme.colors.border,
        focusedLabelColor = ComposeTheme.colors.accent,
        unfocusedLabelColor = ComposeTheme.colors.border,
        focusedContainerColor = ComposeTheme.colors.surface,
        unfocusedContainerColor = ComposeTheme.colors.surface,
    )

    // singleLine and maxLines are both passed through, so a caller wanting wrapped text must
    // change both defaults.
    androidx.compose.material3.OutlinedTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = {
            Text(hint)
        },
        trailingIcon = trailing,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        colors = colors
    )
}

/**
 * Read-only text field with editing disabled. Clicking the field triggers [onClick] and
 * clicking the trailing icon triggers [trailing], both only when [enabled].
 */
@Composable
fun ReadOnlyTextField(
    text: String, hint: String,
    onClick: () -> Unit, modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailing: () -> Unit = { },
    enabled: Boolean = true,
    trailingIcon: Int = R.drawable.ic_chevron_down,
) {

    // The style has no colour; the text slots below pick primary or disabled by enabled.
    val textStyle = ComposeTheme.typography.body

    // The inner field is always disabled, so Material draws it with the disabled slots; those
    // slots switch on enabled so an enabled read-only field still looks like an active field.
    val colors = TextFieldDefaults.colors(
        cursorColor = ComposeTheme.colors.accent,
        focusedIndicatorColor = ComposeTheme.colors.accent,
        unfocusedIndicatorColor = ComposeTheme.colors.border,
        focusedLabelColor = if (enabled) ComposeTheme.colors.accent else ComposeTheme.colors.textDisabled,
        unfocusedLabelColor = if (enabled) ComposeTheme.colors.border else ComposeTheme.colors.textDisabled,
        disabledLabelColor = if (enabled) ComposeTheme.colors.border else ComposeTheme.colors.textDisabled,
        focusedTextColor = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
        unfocusedTextColor = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
        disabledTextColor = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
        focusedContainerColor = if (enabled) ComposeTheme.colors.surface else ComposeTheme.colors.surfaceDisabled,
        unfocusedContainerColor = if (enabled) ComposeTheme.colors.surface else ComposeTheme.colors.surfaceDisabled,
        disabledContainerColor = if (enabled) ComposeTheme.colors.surface else ComposeTheme.colors.surfaceDisabled,
    )

    // The clickable stays attached when disabled; invokeIfTrue simply drops the call.
    val onClickAction = { invokeIfTrue(enabled, onClick) }

    // enabled = false keeps the field from taking focus or opening the keyboard, so the clickable
    // modifier receives the tap instead.
    androidx.compose.material3.TextField(
        value = text,
        modifier = modifier.clickable(onClick = onClickAction),
        // Needed to disable editing in the field, we react to the click.
        onValueChange = { },
        enabled = false,
        textStyle = textStyle,
        label = {
            Text(hint)
        },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // The icon and its click target appear only once text is non-empty; trailingIcon
                // is a drawable resource id, defaulting to a chevron.
                val painter = painterResource(trailingIcon)
                // The tint follows enabled, since the inner field's own disabled state says
                // nothing about this flag.
                val tint = if (enabled) ComposeTheme.colors.iconPrimary else ComposeTheme.colors.iconDisabled
                Icon(
                    painter,
                    contentDescription = null,
                    modifier = Modifier.clickable { invokeIfTrue(enabled, trailing) },
                    tint = tint
                )
            }
        },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        maxLines = 1,
        colors = colors
    )
}

/**
 * Runs the action only when the flag is true, so both click handlers above respect enabled.
 */
private fun invokeIfTrue(isTrue: Boolean, action: () -> Unit) {
    if (isTrue) {
        action.invoke()
    }
}
