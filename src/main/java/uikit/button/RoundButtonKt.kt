/*
 * Wraps PrimaryButton with RoundedCornerShape(100) for fully rounded ends, plus 12.dp vertical and
 * 20.dp horizontal padding. The icon and loading parameters stay at PrimaryButton defaults, so
 * neither is shown.
 */
package uikit.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
public fun RoundButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    enabled: Boolean = true,
) {
    PrimaryButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        text = text,
        shape = RoundedCornerShape(100),
        contentPadding = PaddingValues(
            vertical = 12.dp,
            horizontal = 20.dp,
        ),
    )
}
