/*
 * Draws a pill-shaped primary button by handing every argument to PrimaryButton, which shows a
 * progress indicator in place of the text while isLoading holds.
 */
package uikit.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * [RoundButton] that shows a progress indicator instead of its text while [isLoading].
 */
@Composable
fun JalvolorRoundButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    isLoading: Boolean = false,
    enabled: Boolean = true,
) {
    // RoundedCornerShape(100) sets each corner as a percentage, so both ends come out fully round
    // at any height; the padding stays fixed at 12 dp vertical and 20 dp horizontal.
    PrimaryButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        text = text,
        loading = isLoading,
        shape = RoundedCornerShape(100),
        contentPadding = PaddingValues(vertical = 12.dp, horizontal = 20.dp),
    )
}
