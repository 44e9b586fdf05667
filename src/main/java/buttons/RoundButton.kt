/*
 * Passes the tap handler, modifier, title and enabled flag straight to the UI kit's round button,
 * with buttonTitle becoming its text.
 */
package buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import uikit.button.RoundButton as KitRoundButton

/** The UI kit's round button, titled [buttonTitle]. */
@Composable
fun RoundButton(onClick: () -> Unit, buttonTitle: String, enabled: Boolean = true, modifier: Modifier = Modifier) {
    KitRoundButton(onClick = onClick, modifier = modifier, text = buttonTitle, enabled = enabled)
}
