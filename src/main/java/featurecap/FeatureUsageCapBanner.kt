package featurecap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import com.jalvolor.models.FeatureUsageCap
import theme2.ComposeTheme

/**
 * Shown on a create screen once the company's deals-and-leads cap is reached: the cap's usage,
 * and on a tap ([isExpanded]) what it means. Nothing shows for an edit ([isEditing]), without a
 * cap, or below it.
 */
@Composable
fun FeatureUsageCapBanner(
    featureUsageCap: FeatureUsageCap?,
    isExpanded: MutableState<Boolean>,
    isEditing: Boolean,
    modifier: Modifier = Modifier,
) {
    if (isEditing || featureUsageCap == null || !featureUsageCap.isCapReached()) return
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.warningBackground)
                .clickable { isExpanded.value = !isExpanded.value }
                .padding(16.dp),
    ) {
        Text(
            text = stringResource(R.string.feature_cap_reached, featureUsageCap.usage, featureUsageCap.cap),
            color = ComposeTheme.colors.onWarningBackground,
            style = ComposeTheme.typography.bodyMStrong,
        )
        if (isExpanded.value) {
            Text(
                text = stringResource(R.string.feature_cap_reached_details),
                color = ComposeTheme.colors.onWarningBackground,
                style = ComposeTheme.typography.bodyS,
            )
        }
    }
}
