package uikit.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * Composable function for creating a filled button.
 *
 * @param onClick The lambda to be invoked when the button is clicked.
 * @param modifier The modifier to be applied to the button. Default is [Modifier].
 * @param enabled Whether the button is enabled. Default is `true`.
 * @param text The text to display on the button. Default is `null`.
 * @param trailingIcon The drawable resource of the icon shown before the text. Default is `null`.
 * @param loading Whether a progress indicator is shown instead of the icon and text. Default is `false`.
 * @param shape The shape of the button. Default is rounded corner of 4.dp.
 * @param contentPadding The content padding of the button. Default is [PaddingValues] of 12.dp on all sides.
 */
@Composable
public fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String? = null,
    trailingIcon: Int? = null,
    loading: Boolean = false,
    shape: Shape = RoundedCornerShape(4.dp),
    contentPadding: PaddingValues = PaddingValues(12.dp),
) {
    // Content stays onPrimary when disabled; only the container switches to primaryDisabled.
    val colors = ButtonDefaults.buttonColors(
        ComposeTheme.colors.primary,
        ComposeTheme.colors.onPrimary,
        ComposeTheme.colors.controlDisabled,
        ComposeTheme.colors.onPrimary,
    )
    // Loading does not disable the button: onClick still fires unless enabled is false.
    Button(
        onClick = onClick,
        colors = colors,
        shape = shape,
        enabled = enabled,
        modifier = modifier.defaultMinSize(1.dp, 1.dp),
        contentPadding = contentPadding,
    ) {
        Row(
            modifier = Modifier.width(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While loading, the spinner replaces both icon and text, whatever they hold.
            if (!loading) {
                if (trailingIcon != null) {
                    Icon(
                        painter = painterResource(trailingIcon),
                        contentDescription = "icon",
                    )
                }
                // The 8.dp gap appears only between two items, so an icon-only or text-only button
                // has no stray spacing.
                if (trailingIcon != null && text != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                }
                if (text != null) {
                    // Weight 1 with fill makes the text take all width the icon leaves, keeping
                    // the icon at the start edge.
                    Text(
                        text = text,
                        modifier = Modifier.weight(1.0f, true).align(Alignment.CenterVertically),
                        textAlign = TextAlign.Center,
                        style = ComposeTheme.typography.button,
                    )
                }
            } else {
                // Fixed 24.dp with a 2.dp stroke; its size does not follow the text or
                // contentPadding.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = ComposeTheme.colors.onPrimary,
                    strokeWidth = 2.dp,
                )
            }

        }
    }
}
