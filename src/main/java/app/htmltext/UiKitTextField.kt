/*
 * Wraps Material 3's OutlinedTextField so that screens get the kit's body text style and a
 * placeholder drawn in the disabled text colour. Every other parameter passes through unchanged.
 */
package app.htmltext

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme2.ComposeTheme

/**
 * The UI kit's text field: an outlined field with an optional floating [label] and a [placeholderText]
 * shown while it is empty.
 */
@Composable
fun JalvolorTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholderText: String? = null,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // A null label or placeholder becomes a null slot, so OutlinedTextField draws none. The text
    // style comes from the theme and callers cannot override it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label?.let { { Text(it) } },
        placeholder = placeholderText?.let { { Text(it, color = ComposeTheme.colors.textDisabled) } },
        singleLine = singleLine,
        maxLines = maxLines,
        keyboardOptions = keyboardOptions,
        textStyle = ComposeTheme.typography.bodyS,
    )
}
