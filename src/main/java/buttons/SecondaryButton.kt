package buttons

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The outlined secondary button of the UI kit ([uikit.button.SecondaryButton]) in the form the detail
 * screens call it: a text, an icon ([iconRes]), or both.
 */
@Composable
fun SecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    @DrawableRes iconRes: Int? = null,
    enabled: Boolean = true,
) = uikit.button.SecondaryButton(onClick = onClick, modifier = modifier, enabled = enabled, text = text, icon = iconRes)
