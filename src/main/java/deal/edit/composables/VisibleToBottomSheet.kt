/*
 * Shows a bottom sheet that lists the visibility options from the view model and puts a check mark
 * on the one equal to the deal's visibleTo. The options and the deal are both collected as Compose
 * state, so the sheet redraws when either changes. Tapping a row passes that option to the view
 * model and then sets the read-only state flow to false.
 */
package deal.edit.composables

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
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.models.Deal
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import kotlinx.coroutines.flow.update
import app.theme.Icons
import theme2.ComposeTheme

@Composable
internal fun VisibleToBottomSheet(viewModel: DealEditViewModel) {
    // Because this is collected as state, the rows are rebuilt whenever the view model emits a new
    // list of options.
    val visibilityItems: List<PersonFieldOption> by viewModel.fieldOptions.collectAsState()
    // This is null while no deal is loaded, and then no row gets a check mark.
    val deal: Deal? by viewModel.observeDealState().collectAsState()

    Column(
        modifier =
            Modifier
                .background(ComposeTheme.colors.backgroundPrimary)
    ) {
        Text(
            text = stringResource(id = ResourceIds.visibleToTitle),
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.titleStyle,
        )

        // Each option gets one clickable, full-width row in the order the view model supplies, and
        // each row is followed by an indented divider.
        visibilityItems.forEach { item ->
            Row(
                modifier =
                    Modifier
                        .clickable { onItemClicked(viewModel, item) }
                        .fillMaxWidth()
                        .padding(16.dp),
            ) {
                // The icon and the label both come from the option id through the uikit helpers.
                // The icon is decorative, so it has no content description.
                Icon(
                    painter = painterResource(id = getVisibleToResId(item.id)),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 8.dp),
                    tint = ComposeTheme.colors.iconDefault,
                )
                Text(
                    text = getVisibleToLabel(item.id),
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1f)
                            .padding(end = 8.dp),
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyStyle,
                )
                // Mark the option currently set on the deal
                if (deal != null && deal?.visibleTo == item.id) {
                    Icon(
                        painter = painterResource(id = Icons.checkMark),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .align(Alignment.CenterVertically)
                                .padding(end = 8.dp),
                        tint = ComposeTheme.colors.iconSelected,
                    )
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(start = 48.dp),
                color = ComposeTheme.colors.divider,
            )
        }
    }
}

/**
 * Every row uses this handler. It first hands the chosen option to the view model and then sets
 * the read-only flag to false. This happens for any tap, including a tap on the option that is
 * already checked.
 */
private fun onItemClicked(
    viewModel: DealEditViewModel,
    item: PersonFieldOption,
) {
    viewModel.onFieldOptionSelected(item)
    viewModel.observeIsReadOnly().update { false }
}
