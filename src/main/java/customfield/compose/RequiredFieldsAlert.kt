/*
 * Shows an alert card that summarizes unfilled custom fields, taking its numbers from a
 * CustomFieldRepository.UnfilledCounts. Nothing is drawn when no editable field is unfilled;
 * otherwise the card sits between 16dp spacers above and below. The card's severity depends only
 * on requiredCount: red negative colors when it is above zero, yellow otherwise. The headline
 * counts unfilled fields excluding read-only ones. The caption is one of two caller-supplied
 * string resources, chosen from the required and important counts. Tapping anywhere on the card
 * calls onClick.
 */
package customfield.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jalvolor.repositories.CustomFieldRepository

import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme

/**
 * importantText and requiredText are string resource ids; only one of them is shown, as the
 * caption.
 */
@Composable
fun RequiredFieldsAlert(
    onClick: () -> Unit,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    @StringRes importantText: Int,
    @StringRes requiredText: Int
) {
    val requiredCount = fieldsCount.requiredCount
    val importantCount = fieldsCount.importantCount
    val unfilledCount = fieldsCount.totalUnfilledCount
    val unfilledCountWithoutRO = fieldsCount.totalUnfilledCountWithoutReadOnly

    // Returning here also skips both spacers, so no empty gap is left behind. Example: three
    // unfilled fields that are all read-only give 0, and nothing is drawn.
    if (unfilledCountWithoutRO == 0) {
        return // Don't show anything if no editable field is unfilled
    }

    Spacer(modifier = Modifier.height(16.dp))

    Row(
        modifier = Modifier
            .background(color = ComposeTheme.colors.background)
            .clickable(
                onClick = {
                    onClick()
                }
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start
    ) {

        // This 40dp badge uses negative colors when any required field is unfilled, and
        // accentYellow otherwise, even when importantCount is 0. The 8dp padding after the size
        // leaves 24dp for the icon inside.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = if (requiredCount > 0) ComposeTheme.colors.negative else ComposeTheme.colors.accentYellow,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(8.dp)
                .align(alignment = Alignment.CenterVertically)
        ) {

            Icon(
                painter = painterResource(Icons.alert),
                contentDescription = null,
                modifier = Modifier.size(size = 24.dp),
                tint = if (requiredCount > 0) ComposeTheme.colors.onNegative else ComposeTheme.colors.onAccentYellow
            )

        }

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(
                    weight = 1f,
                    fill = true
                )
                .align(alignment = Alignment.CenterVertically)
        ) {
            // Example: five unfilled fields, two of them read-only, make the headline format with
            // 3.
            Text(
                text = stringResource(ResourceIds.unfilledFieldsCount, unfilledCountWithoutRO),
                color = ComposeTheme.colors.onSurface,
                style = ComposeTheme
                    .typography
                    .title
            )

            // Example: important 2 with required 0 gives importantText; important 2 with required
            // 1 gives requiredText; important 0 with required 0 also falls to requiredText.
            Text(
                text = stringResource((
                        if (importantCount > 0 && requiredCount == 0)
                            importantText
                        else
                            requiredText
                        )),
                style = ComposeTheme
                    .typography
                    .caption,
                color = ComposeTheme.colors.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // The chevron's fixed 24dp size and the column's weight keep the chevron at the right
        // edge.
        Icon(
            painter = painterResource(Icons.chevronRight),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .align(alignment = Alignment.CenterVertically),
            tint = ComposeTheme.colors.secondary
        )
    }

    // This spacer mirrors the one above the card and is drawn only when the card is shown.
    Spacer(modifier = Modifier.height(16.dp))
}
