/*
 * Shows a modal dialog while the count observed from the view model is non-null, with a centred
 * illustration, a title, a message holding that count, and one button. Closing the dialog and
 * pressing the button both call onDealDetailsLoaded on the same view model. The dialog stays on
 * screen only while the collected value remains non-null.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme
import uikit.button.CTAButton as PipedriveCTAButton

@Composable
fun OpenDealsLimitReachedDialog(viewModel: DealDetailViewModel) {
    // collectAsState reads the current value and recomposes this function each time the observed
    // value changes.
    val filesCount = viewModel.observeFilesCount().collectAsState()

    // Null means no dialog is shown; any other value, zero included, shows it.
    if (filesCount.value != null) {
        // Back presses and taps outside the dialog run the same handler as the button.
        Dialog(onDismissRequest = { viewModel.onDealDetailsLoaded() }) {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = ComposeTheme.colors.surface
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The illustration is decorative, so contentDescription is null and screen
                    // readers skip it.
                    Image(
                        painter = painterResource(Icons.openDealsLimitIllustration),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp)
                    )
                    Text(
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                        text = stringResource(ResourceIds.openDealsLimitReachedTitle),
                        style = ComposeTheme.typography.titleMedium,
                        color = ComposeTheme.colors.onSurface
                    )
                    // The count is turned into a string for the message's placeholder, so 5 is
                    // passed as "5".
                    Text(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        text = stringResource(ResourceIds.openDealsLimitReachedMessage, "${filesCount.value}"),
                        style = ComposeTheme.typography.bodyMedium,
                        color = ComposeTheme.colors.onSurfaceVariant
                    )
                    // Unlike the start-aligned texts, the button is pushed to the end edge of the
                    // column.
                    PipedriveCTAButton(
                        modifier = Modifier.align(Alignment.End).padding(16.dp),
                        onClick = { viewModel.onDealDetailsLoaded() },
                        text = stringResource(ResourceIds.openDealsLimitReachedButton)
                    )
                }
            }
        }
    }
}
