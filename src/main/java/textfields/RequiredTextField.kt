/*
 * Renders an editable field with an optional error line under it. A local state mirrors the
 * caller's value, so typing shows at once while the caller still holds the saved value. Each edit
 * passes the PROBABILITY filter before it reaches both the state and onValueChanged, and the error
 * line reads that same state.
 */
package textfields

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldType
import app.htmltext.TextField
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * A text field of a required or important field: the name is its hint, a read-only field is
 * disabled, and an empty required field shows the required-field error once warnings are on.
 * customFieldType is the field's type; a PROBABILITY takes digits only.
 */
@Composable
fun RequiredTextField(
    nameRes: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    inputType: KeyboardType = KeyboardType.Text,
    value: String = "",
    isReadOnly: Boolean = false,
    isRequired: Boolean = false,
    showRequiredWarning: Boolean = false,
    customFieldType: CustomFieldType? = null,
) {
    // Keyed on value: a new value from the caller starts a fresh state from it. Otherwise the
    // state survives recomposition, keeping typed text the caller has not yet echoed back.
    val text = remember(value) { mutableStateOf(value) }
    Column(modifier = modifier.fillMaxWidth()) {
        TextField(
            text = text.value,
            hint = nameRes,
            onValueChange = { newValue ->
                if (customFieldType != CustomFieldType.PROBABILITY || newValue.all { it.isDigit() }) {
                    // A rejected edit, such as "5a" in a PROBABILITY field, changes neither the
                    // state nor the caller, so the field keeps its last accepted text. An empty
                    // string passes all{}, so a probability field can still be cleared.
                    text.value = newValue
                    onValueChanged(newValue)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(start = 58.dp, end = 16.dp),
            keyboardOptions = KeyboardOptions(keyboardType = inputType),
            enabled = !isReadOnly,
        )
        // Reads the local text rather than value, so the error follows typing. With the field
        // required and warnings on, "" shows the error and "3" hides it; all three conditions must
        // hold.
        if (showRequiredWarning && isRequired && text.value.isEmpty()) {
            Text(
                text = stringResource(R.string.required_field_error),
                modifier = Modifier.padding(start = 58.dp, end = 16.dp, top = 4.dp),
                style = ComposeTheme.typography.bodyS,
                color = ComposeTheme.colors.error,
            )
        }
    }
}
