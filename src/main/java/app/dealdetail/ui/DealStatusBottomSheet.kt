/*
 * Shows a bottom sheet for changing a deal's status: a title, an Open button that is always shown,
 * a divider, and then one more button chosen from the deal's current status. Each button goes
 * through a private helper with the same two steps: it passes the chosen DealStatus to the
 * caller's onStatusSelect, then sets the view model's isLoading flow to false. The composable only
 * reads dealDetails.status. What is done with the chosen status is left to the onStatusSelect
 * callback.
 */
package app.dealdetail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import com.jalvolor.models.DealStatus
import kotlinx.coroutines.flow.update
import theme2.ComposeTheme
import uikit.button.CTAButton as JalvolorCTAButton

@Composable
fun DealStatusBottomSheet(
    onStatusSelect: (DealStatus) -> Unit,
    dealDetails: DealDetailsHeaderUIModel,
    viewModel: DealDetailViewModel,
) {
    Column(
        Modifier.padding(8.dp),
    ) {
        Text(
            text = stringResource(ResourceIds.deal_change_status),
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(48.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.headlineSmall,
        )
        // The Open option has no status check, so tapping it fires onStatusSelect(OPEN) even when
        // the deal is already open.
        JalvolorCTAButton(
            onClick = {
                selectOpenStatus(onStatusSelect, viewModel)
            },
            text = stringResource(ResourceIds.deal_status_open),
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(48.dp)
                    .fillMaxWidth(1f),
        )
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = ComposeTheme.colors.divider,
        )
        // Only one of Won or Lost is offered. A WON deal gets the Lost button. An OPEN or LOST
        // deal gets the Won button, so a lost deal sees Open and Won.
        if (dealDetails.status != DealStatus.WON) {
            JalvolorCTAButton(
                onClick = {
                    selectWonStatus(onStatusSelect, viewModel)
                },
                text = stringResource(ResourceIds.deal_status_won),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .height(48.dp)
                        .fillMaxWidth(1f),
            )
        } else {
            JalvolorCTAButton(
                onClick = {
                    selectLostStatus(onStatusSelect, viewModel)
                },
                text = stringResource(ResourceIds.deal_status_lost),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .height(48.dp)
                        .fillMaxWidth(1f),
            )
        }
    }
}

/**
 * All three helpers run in the same order: the callback first, then isLoading is set to false. The
 * update lambda ignores the previous value, so the flag ends false whatever it held before.
 */
private fun selectLostStatus(
    onStatusSelect: (DealStatus) -> Unit,
    viewModel: DealDetailViewModel,
) {
    onStatusSelect(DealStatus.LOST)
    viewModel.isLoading.update { false }
}

private fun selectWonStatus(
    onStatusSelect: (DealStatus) -> Unit,
    viewModel: DealDetailViewModel,
) {
    onStatusSelect(DealStatus.WON)
    viewModel.isLoading.update { false }
}

private fun selectOpenStatus(
    onStatusSelect: (DealStatus) -> Unit,
    viewModel: DealDetailViewModel,
) {
    onStatusSelect(DealStatus.OPEN)
    viewModel.isLoading.update { false }
}
