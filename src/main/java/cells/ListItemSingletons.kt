/*
 * Keeps the icon and subtext preview composables as stored lambdas, so they can be passed as
 * composable content.
 */
package cells

import androidx.compose.runtime.Composable

internal object ListItemSingletons {
    val iconLambda: @Composable () -> Unit = {
        ListItemIconPreview.renderIcon()
    }

    private val textLambda: @Composable () -> Unit = {
        ListItemSubtextPreview.renderPreview()
    }
}
