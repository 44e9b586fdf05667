package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import theme2.ComposeTheme

/**
 * The app's confirmation dialog: a title, a message when [content] is given, a confirm button and,
 * when [dismissButtonText] is given, a dismiss button. [dismissBlock] also runs when the dialog is
 * dismissed by a tap outside it or by back.
 */
@Composable
fun titledAlertDialog(
    title: String,
    content: String?,
    confirmButtonText: String,
    dismissButtonText: String?,
    confirmBlock: () -> Unit,
    dismissBlock: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = dismissBlock,
        title = { Text(text = title, style = ComposeTheme.typography.titleM, color = ComposeTheme.colors.textPrimary) },
        text = content?.let { message ->
            { Text(text = message, style = ComposeTheme.typography.bodyM, color = ComposeTheme.colors.textSecondary) }
        },
        confirmButton = {
            TextButton(onClick = confirmBlock) {
                Text(text = confirmButtonText, style = ComposeTheme.typography.button, color = ComposeTheme.colors.primary)
            }
        },
        dismissButton = dismissButtonText?.let { text ->
            {
                TextButton(onClick = dismissBlock) {
                    Text(text = text, style = ComposeTheme.typography.button, color = ComposeTheme.colors.textSecondary)
                }
            }
        },
        containerColor = ComposeTheme.colors.surface
    )
}
