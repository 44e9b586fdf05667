package deal.edit.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import app.ui.list.JalvolorCTAButton
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.models.FeatureUsageCap
import icons.StringResources
import theme2.ComposeTheme

/**
 * A composable that displays a banner warning about feature usage limits when they're
 * at least 80% used.
 * When the capped feature is completely used (usage >= 100%), shows only non-dismissible information text.
 * When capped feature is hitting its limit (80% <= usage < 100%), shows a dismissible banner 
 * with information text and a CTA button that dismisses it.
 * Stays hidden while the view model's dirty flag is set; the CTA button sets that flag.
 *
 * @param viewModel The DealEditViewModel for accessing feature usage cap data and dirty state
 * @param modifier Modifier to be applied to the banner container
 */
@Composable
fun DealCappingBanner(
    viewModel: DealEditViewModel,
    modifier: Modifier = Modifier
) {
    val cap by viewModel.warningFeatureUsageCap.collectAsState()
    val isDirty by viewModel.observeIsDirty().collectAsState()

    // A null cap or a null percentage hides the banner entirely.
    val capValue = cap?.percentUsed() ?: return
    // Below 80 percent nothing is shown. For example, 79 hides the banner and 85 shows the warning
    // text formatted with 85.
    val percentage = capValue.takeIf{ it >= 80 } ?: return
    // At 100 or more, the banner shows the limit-reached text with no dismiss button.
    val isCompleteUsage = capValue >= 100

    // Both states are collected above, before any early return, so a change to either one
    // recomposes this banner.
    if (isDirty) return

    Card(
        modifier = modifier,
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = if (isCompleteUsage) {
                    StringResources.get(ResourceIds.dealCappingLimitReached)
                } else {
                    StringResources.format(ResourceIds.dealCappingLimitWarning, percentage)
                },
                color = ComposeTheme.colors.text
            )

            // Only show CTA button when feature is not completely used
            if (!isCompleteUsage) {
                // Dismissing sets the dirty flag, so the isDirty check hides the banner on the
                // next recomposition.
                JalvolorCTAButton(
                    modifier = Modifier.align(Alignment.End),
                    text = StringResources.get(ResourceIds.dismiss),
                    onClick = { viewModel.observeIsDirty().value = true }
                )
            }
        }
    }
}
