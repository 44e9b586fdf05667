package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.htmltext.HtmlText
import theme2.ComposeTheme

/**
 * A dialog with a [title], a body rendered from the HTML of [bodyHtml] (its links open), and one
 * button, [closeButtonText]; the button, a tap outside and back all run [onDismiss].
 */
@Composable
fun htmlAlertDialog(
    title: String,
    bodyHtml: String,
    closeButtonText: String,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title, style = ComposeTheme.typography.titleM, color = ComposeTheme.colors.textPrimary) },
        text = { HtmlText(text = bodyHtml) },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = closeButtonText, style = ComposeTheme.typography.button, color = ComposeTheme.colors.primary)
            }
        },
        containerColor = ComposeTheme.colors.surface,
    )
}
