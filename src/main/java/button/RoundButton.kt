package button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import uikit.button.RoundButton as KitRoundButton

/** The UI kit's round button, titled [text]; it takes no tap unless [isEnabled]. */
@Composable
fun RoundButton(onClick: () -> Unit, text: String, isEnabled: Boolean = true, modifier: Modifier = Modifier) {
    KitRoundButton(onClick = onClick, modifier = modifier, text = text, enabled = isEnabled)
}
