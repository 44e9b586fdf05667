/*
 * Renders one deal as a tappable list row from a DealFocusSubModel. The top row pairs a deal icon
 * that carries a badge overlay with two single-line texts: the title, and a secondary line built
 * from the value plus an optional close date and person name. Below that, a strip of equal-width
 * bars shows stage progress, and a last row shows an org label beside the org name. Data comes
 * only from the passed model and the theme, and a tap anywhere on the row calls onClick.
 */
package app.ui.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.deals.models.DealFocusSubModel
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun ExpectedDealRow(deal: DealFocusSubModel, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp inset is part of the tap area; the background
    // also spans the padded edge.
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(8.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
        ) {
            // The Box stacks its children, so the badge Image aligned TopEnd draws over the icon's
            // top-right corner rather than beside it.
            Box(
                modifier = Modifier.align(Alignment.CenterVertically)
            ) {
                Icon(
                    painter = painterResource(Icons.deal),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 2.dp, end = 8.dp, bottom = 2.dp),
                    tint = ComposeTheme.colors.iconSecondary
                )

                Image(
                    painter = painterResource(Icons.badge),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 4.dp)
                )
            }

            Column {
                Text(
                    text = deal.title,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )

                // Parts are joined with " - " and null parts are skipped, so a value with no close
                // date but a person name reads as the value, then " - ", then the name.
                Text(
                    text = buildAnnotatedString {
                        append(deal.formattedValue)
                        if (deal.expectedCloseDate != null) {
                            append(" - " + deal.expectedCloseDate)
                        }
                        if (deal.personName != null) {
                            append(" - " + deal.personName)
                        }
                    },
                    color = ComposeTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
            }
        }

        // One bar per stage; stages up to the current one are highlighted.
        Row(
            modifier = Modifier.padding(top = 4.dp)
        ) {
            val totalStages = deal.totalStages
            // With totalStages 5 and currentStage 2, bars 0, 1 and 2 take the progress colour and
            // bars 3 and 4 stay neutral; a count of zero or less draws no bars.
            repeat(totalStages) { i ->
                val stageColor = if (i <= deal.currentStage) {
                    ComposeTheme.colors.progressIndicator
                } else {
                    ComposeTheme.colors.neutralBackground
                }
                val startPadding = if (i != 0) 2.dp else 0.dp

                // Padding is applied before background, so each 2dp start gap stays uncoloured and
                // separates the bars; weight with fill true gives every bar an equal share of the
                // width.
                Box(
                    modifier = Modifier
                        .weight(1f, true)
                        .height(1.dp)
                        .padding(start = startPadding, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .background(stageColor)
                )
            }
        }

        Row(
            modifier = Modifier.padding(top = 4.dp)
        ) {
            Text(
                text = stringResource(ResourceIds.orgLabel),
                modifier = Modifier.padding(end = 4.dp),
                color = ComposeTheme.colors.textPrimary,
                maxLines = 1,
                style = ComposeTheme.typography.bodyM
            )

            // A null orgName shows as empty text, while the label before it is still drawn.
            Text(
                text = deal.orgName.orEmpty(),
                color = ComposeTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyMStrong
            )
        }
    }
}
