/*
 * Draws a themed outlined button with a transparent background, a 1dp border and 4dp rounded
 * corners. Its content is either a progress spinner, while loading, or an optional icon followed
 * by optional text. Colours and typography are read from ComposeTheme on each composition.
 */
package uikit.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Every content parameter is optional, so with loading false and both icon and text null the
 * button shows only its 12dp padding.
 */
@Composable
fun SecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String? = null,
    @DrawableRes icon: Int? = null,
    loading: Boolean = false
) {
    OutlinedButton(
        onClick = onClick,
        // Overrides the button's default minimum size
        modifier = modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = ComposeTheme.colors.textPrimary,
            disabledContainerColor = ComposeTheme.colors.backgroundDisabled
        ),
        border = BorderStroke(1.dp, ComposeTheme.colors.border),
        contentPadding = PaddingValues(12.dp)
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, which gives the text's
        // CenterVertically alignment a height to centre within while the icon stays top-aligned.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // While loading, the spinner replaces both icon and text, but onClick is still passed
            // through, so clicks fire unless enabled is false.
            if (loading.not()) {
                icon?.let {
                    Icon(
                        painter = painterResource(it),
                        contentDescription = "icon",
                    )
                }

                // The 8dp gap appears only when both icon and text are present, so a lone icon or
                // lone text has no stray space.
                if (icon != null && text != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                }

                text?.let {
                    // weight(1f) gives the text all the width left after the icon and spacer, and
                    // TextAlign.Center centres it inside that space.
                    Text(
                        text = it,
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                        textAlign = TextAlign.Center,
                        style = ComposeTheme.typography.button
                    )
                }
            } else {
                // The spinner has a fixed 24dp size, so a loading button's width no longer depends
                // on its text.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp),
                    color = ComposeTheme.colors.progressIndicator,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}
