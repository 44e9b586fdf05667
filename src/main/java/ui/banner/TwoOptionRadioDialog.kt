/*
 * Shows a modal dialog with a heading and two radio rows, both built by one private row layout.
 * Neither radio is ever marked selected. A choice is reported only through the two callbacks, and
 * the dialog closes only when the caller stops composing it.
 */
package ui.banner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalvolor.uikit.compose.components.JalvolorRadioButton
import theme2.ComposeTheme

/**
 * A dialog that asks to choose one of two options: the [header] over a radio row for [optionA] and
 * one for [optionB]. Choosing a row runs its callback; the dialog has no other way out.
 */
@Composable
fun TwoOptionRadioDialog(
    header: String,
    optionA: String,
    optionB: String,
    onOptionAClick: () -> Unit,
    onOptionBClick: () -> Unit,
) {
    // An empty onDismissRequest ignores taps outside the dialog and the back button.
    Dialog(onDismissRequest = {}) {
        Surface(shape = RoundedCornerShape(8.dp), color = ComposeTheme.colors.surface) {
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                Text(
                    text = header,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    style = ComposeTheme.typography.titleM,
                    color = ComposeTheme.colors.textPrimary,
                )
                // The options always appear in the order A, then B, each wired to its own
                // callback.
                OptionRow(optionA, onOptionAClick)
                OptionRow(optionB, onOptionBClick)
            }
        }
    }
}

@Composable
private fun OptionRow(text: String, onClick: () -> Unit) {
    // The whole row is clickable, so a tap on the label counts the same as a tap on the radio.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // selected is always false, because the dialog holds no choice of its own. The radio gets
        // the same callback as the row, so both tap targets act alike.
        JalvolorRadioButton(selected = false, onClick = onClick)
        Text(text = text, style = ComposeTheme.typography.bodyL, color = ComposeTheme.colors.textPrimary)
    }
}
