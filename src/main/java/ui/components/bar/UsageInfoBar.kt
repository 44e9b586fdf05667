/*
 * Shows a warning strip once a capped feature's usage reaches 80 percent of its cap. It also
 * writes into a caller-owned MutableState whether the strip is currently visible. showUsageInfoBar
 * decides whether to show the strip and converts the usage and cap to strings for showUsageBar.
 * showUsageBar lays out the percentage, a "used of total" text and an icon chosen by comparing
 * those two strings.
 */
package ui.components.bar

import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvolor.models.FeatureUsageCap
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun showUsageInfoBar(
    cap: FeatureUsageCap?,
    isShown: MutableState<Boolean>,
    hide: Boolean,
    modifier: Modifier = Modifier,
) {
    // A missing cap or the hide flag sets the state to false and draws nothing, so the caller
    // never sees a stale true.
    if (cap == null || hide) {
        isShown.value = false
        return
    }

    // An uncapped feature is never shown. For a capped one, a percentage of 79 hides the bar and
    // 80 shows it.
    val shouldShow = cap.isCapped && cap.percentUsed() >= 80
    isShown.value = shouldShow
    if (shouldShow) {
        // A no-op click handler is passed, so tapping the bar here has no effect.
        showUsageBar(
            cap.percentUsed(),
            cap.usage.toString(),
            cap.cap.toString(),
            {},
            modifier,
        )
    }
}

@Composable
fun showUsageBar(
    percentUsed: Int,
    used: String,
    total: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes first. The 12dp padding is applied after the background and
    // clickable, so it falls inside the coloured, tappable area.
    Row(
        modifier = modifier
            .background(ComposeTheme.colors.warningBackground)
            .clickable(onClick = onClick)
            .padding(12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(ResourceIds.usagePercentUsed, percentUsed),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.bodyS,
        )

        // This weighted spacer takes up all the free width, pushing the usage text and the icon to
        // the end of the row.
        Spacer(Modifier.weight(1f))

        Text(
            text = stringResource(ResourceIds.usageUsedOfTotal, used, total),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 8.dp),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.bodyS,
        )

        // Compare numerically when both values are numbers
        val usedCount = used.toDoubleOrNull()
        val totalCount = total.toDoubleOrNull()
        // Number parsing avoids text ordering. "9" against "10" compares as 9 < 10, which is true,
        // while the string comparison would be false. Text comparison is used only when either
        // value fails to parse.
        val isBelowTotal = if (usedCount != null && totalCount != null) usedCount < totalCount else used < total

        // The icon is decorative, so it has no content description.
        Icon(
            painter = painterResource(if (isBelowTotal) Icons.usageBelowTotal else Icons.usageAtTotal),
            contentDescription = null,
            tint = ComposeTheme.colors.warningIcon,
        )
    }
}
