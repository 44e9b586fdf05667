/*
 * Holds two ready-made composable lambdas that draw the deal stage selector's primary and
 * secondary icons, each tinted with the theme's icon color.
 */
package app.ui.dealstage

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import app.theme.Icons
import theme2.ComposeTheme

internal object DealStageSelectorComposables {
    /**
     * The lambda reads ComposeTheme.colors.icon each time it composes, not once when the object is
     * created. SrcIn keeps the icon's shape and alpha but replaces its colors with the tint. A
     * null contentDescription marks the image as decorative for accessibility services.
     */
    internal val firstDealStageLambda: (@Composable () -> Unit) = @Composable {
        Image(
            painter = painterResource(Icons.dealStageSelectorIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(ComposeTheme.colors.icon, BlendMode.SrcIn)
        )
    }
    /**
     * Works the same as the first lambda but draws the secondary icon resource.
     */
    internal val secondDealStageLambda: (@Composable () -> Unit) = @Composable {
        Image(
            painter = painterResource(Icons.dealStageSelectorSecondaryIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(ComposeTheme.colors.icon, BlendMode.SrcIn)
        )
    }
}
