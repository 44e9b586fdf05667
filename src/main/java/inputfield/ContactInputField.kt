/*
 * Renders one contact value as a text field with an optional divider below, indented from the
 * start edge. Typed text is held in local state seeded from value, so the field updates at once.
 * Each edit is then passed to onValueChange and, when an item is given, to the communication
 * listener.
 */
package inputfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.htmltext.TextField
import com.jalvolor.uikit.compose.components.communication.CommunicationListener
import inputtype.InputFieldType
import model.communication.CommunicationMedium
import theme2.ComposeTheme

/**
 * The text field of one phone number or email address. Each edit goes to onValueChange and, when
 * the field belongs to a medium, to the listener as a change of that medium.
 */
@Composable
fun ContactInputField(
    label: String,
    keyboardType: KeyboardType,
    value: String,
    inputFieldType: InputFieldType,
    onValueChange: (String) -> Unit,
    showSelectedLabel: Boolean,
    showCallIcon: Boolean,
    showDivider: Boolean,
    listener: CommunicationListener?,
    item: CommunicationMedium?,
    isPrimary: Boolean,
    enabled: Boolean,
) {
    // Keyed on value: a new value from the caller re-creates the state from it. Typing "1234" over
    // a value of "123" shows "1234" at once, and a later value of "1234" from the caller resets
    // the state to it.
    val text = remember(value) { mutableStateOf(value) }
    Column(modifier = Modifier.fillMaxWidth().padding(start = 58.dp, end = 16.dp)) {
        // Each edit updates the local text first, then calls onValueChange, then notifies the
        // listener. The listener is only called when item is non-null, with true for a PHONE field
        // and false for an EMAIL field.
        TextField(
            text = text.value,
            hint = label,
            onValueChange = { newValue ->
                text.value = newValue
                onValueChange(newValue)
                item?.let { listener?.onMediumChanged(inputFieldType == InputFieldType.PHONE, it) }
            },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            enabled = enabled,
        )
        if (showDivider) {
            HorizontalDivider(color = ComposeTheme.colors.divider)
        }
    }
}
