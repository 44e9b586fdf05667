/*
 * Shows a won button and a lost button for a deal whose status is OPEN, and renders nothing for
 * any other status. Both buttons send the same WonStatusChanged action and differ only in the won
 * flag. Each action also carries the deal's edit permission and the required count from the
 * unfilled custom field counts, leaving any checks to whoever handles onEvent.
 */
package deal.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.components.JalvolorOutlinedButton
import theme2.ComposeTheme

@Composable
internal fun WonLostSection(
    dealDetails: DealDetailsHeaderUIModel,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    onEvent: (DealDetailAction) -> Unit
) {
    // For any status other than OPEN this composable emits nothing, and StageSelector shows its
    // icon button in that case instead.
    if (dealDetails.status == DealStatus.OPEN) {
        Row(
            modifier = Modifier
                .background(ComposeTheme.colors.surface)
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both buttons have weight 1f, so they split the row evenly. The won button's end
            // padding sits inside its own slot and forms the 8dp gap between the two.
            JalvolorOutlinedButton(
                text = ResourceIds.won,
                onClick = {
                    onEvent(
                        DealDetailAction.WonStatusChanged(
                            won = true,
                            canEditThisDeal = dealDetails.canEditThisDeal,
                            requiredCount = fieldsCount.requiredCount
                        )
                    )
                },
                enabled = !dealDetails.isArchived,
                color = ComposeTheme.colors.success,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .padding(end = 8.dp)
            )

            // The lost button sends won = false and uses the error colour. requiredCount is read
            // from the captured fieldsCount when the button is clicked.
            JalvolorOutlinedButton(
                text = ResourceIds.lost,
                onClick = {
                    onEvent(
                        DealDetailAction.WonStatusChanged(
                            won = false,
                            canEditThisDeal = dealDetails.canEditThisDeal,
                            requiredCount = fieldsCount.requiredCount
                        )
                    )
                },
                enabled = !dealDetails.isArchived,
                color = ComposeTheme.colors.error,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
            )
        }
    }
}
