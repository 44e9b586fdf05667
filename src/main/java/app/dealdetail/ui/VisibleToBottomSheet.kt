/*
 * Shows a bottom sheet that lists the deal's "visible to" options and marks the one currently
 * selected. It collects two flows from the view model: customFields supplies the option list, and
 * headerUIModel supplies the current visibleTo value. Each option is a clickable row with an icon
 * and label found from its id, plus a check icon when it matches. A tap passes the option to
 * selectFieldOption and then sets isLoading to false.
 */
package app.dealdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import kotlinx.coroutines.flow.update
import theme2.ComposeTheme

@Composable
fun VisibleToBottomSheet(viewModel: DealDetailViewModel) {
    val statusOptions by viewModel.customFields.collectAsState()
    // Seeding collectAsState with currentHeaderUIModel gives the first composition a header to
    // compare against before the flow emits.
    val selectedDetails by viewModel.headerUIModel.collectAsState(viewModel.currentHeaderUIModel)
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.surface),
    ) {
        Text(
            text = stringResource(ResourceIds.visible_to),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(16.dp),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.headlineSmall,
        )
        // A null option list draws only the title. Every option, including the last, is followed
        // by a divider.
        statusOptions?.forEach { option ->
            Row(
                modifier = Modifier
                    .clickable {
                        // The selection is handed to the view model before the loading flag is
                        // cleared. The row does not change its own check mark; the mark only moves
                        // when headerUIModel emits a new visibleTo.
                        viewModel.selectFieldOption(option)
                        viewModel.isLoading.update { false }
                    }
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Icon(
                    painter = painterResource(id = getVisibleToResId(option.id ?: -1)),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = 8.dp),
                    tint = ComposeTheme.colors.icon,
                )
                Text(
                    text = (option.id ?: -1).getVisibleToLabel(),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .padding(end = 8.dp),
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyLarge,
                )
                // This check compares the raw option.id, not the -1 fallback used for the icon and
                // label.
                if (selectedDetails.visibleTo == option.id) {
                    Icon(
                        painter = painterResource(id = Icons.ic_selected),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 8.dp),
                        tint = ComposeTheme.colors.primary,
                    )
                }
            }
            // The 48dp start inset lines the divider up past the leading icon instead of running
            // the full width.
            HorizontalDivider(
                modifier = Modifier.padding(start = 48.dp),
                color = ComposeTheme.colors.divider,
            )
        }
    }
}
