package buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The filled button in the form the deal editor calls it: its label, then whether it is enabled. */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier,
    text: String,
    enabled: Boolean,
) = uikit.button.PrimaryButton(onClick = onClick, modifier = modifier, enabled = enabled, text = text)
