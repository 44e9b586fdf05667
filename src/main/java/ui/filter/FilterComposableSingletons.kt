package ui.filter

import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Holds composable lambdas built once, so every caller reuses the same instance across
 * recompositions.
 */
internal object FilterComposableSingletons {

    // Icon shown by the base filter, tinted with the theme's icon color
    val icon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.filter),
            contentDescription = "",
            tint = ComposeTheme.colors.icon
        )
    }
}
