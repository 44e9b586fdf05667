/*
 * Keeps one shared composable that draws the chevron-down icon, used as the content of the stage
 * selector's icon button.
 */
package deal.detail.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import icons.PainterResources

internal object ComposableSingletons {
    /**
     * The null content description leaves the icon without an accessibility label.
     */
    internal val stageSelectorLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(PainterResources.ChevronDown),
            contentDescription = null
        )
    }
}
