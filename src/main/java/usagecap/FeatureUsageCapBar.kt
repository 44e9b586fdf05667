package usagecap

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jalvolor.models.FeatureUsageCap
import ui.components.bar.showUsageInfoBar

/**
 * The usage bar of a capped feature (deals and leads) above an editor's save button: shown from 80
 * percent of the cap on, and while [enabled] (not while a save runs); [isShown] tells the caller
 * whether it takes space.
 */
@Composable
fun FeatureUsageCapBar(
    cap: FeatureUsageCap?,
    isShown: MutableState<Boolean>,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) = showUsageInfoBar(cap, isShown, hide = !enabled, modifier = modifier)
