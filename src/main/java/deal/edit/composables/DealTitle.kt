/*
 * Renders the deal title input, whose label changes with what has been typed and with the deal's
 * linked organization or person. The title text and the observed Deal2 are both collected as
 * state. The Deal2 is used only to build the hint, and each edit is sent to setTitle.
 */
package deal.edit.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.htmltext.JalvolorRequiredTextFieldNoState
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.models.Deal2

@Composable
fun DealTitle(viewModel: DealEditViewModel, enabled: Boolean) {
    val dealTitle by viewModel.dealTitle.collectAsState()
    // Only the organization and person names of this deal are read, and only to choose the label.
    val deal2State by viewModel.observeDealState().collectAsState()

    // The label is recomputed on each recomposition, so it switches as soon as the title becomes
    // empty or non-empty.
    JalvolorRequiredTextFieldNoState(
        label = dealTitle.getTitleHint(deal2State),
        onValueChange = viewModel::setTitle,
        modifier = Modifier.padding(top = 16.dp),
        icon = Icons.ic_deal_title,
        currentValue = dealTitle,
        enabled = enabled,
    )
}

@Composable
private fun getTitleBasedOnAssociations(deal2State: Deal2?): String? {
    // The organization name takes priority over the person name. If both are null or empty there
    // is no association hint, and the caller falls back to the generic one.
    return if (!deal2State?.organization?.name.isNullOrEmpty()) {
        stringResource(ResourceIds.deal_title_for_association, deal2State?.organization?.name ?: "")
    } else if (!deal2State?.person?.name.isNullOrEmpty()) {
        stringResource(ResourceIds.deal_title_for_association, deal2State?.person?.name ?: "")
    } else {
        null
    }
}

@Composable
private fun String?.getTitleHint(deal2State: Deal2?): String {
    // A non-empty title always gets the generic hint. Example: an empty title with organization
    // name "North" gives deal_title_for_association formatted with "North".
    if (!this.isNullOrEmpty()) {
        return stringResource(ResourceIds.deal_title_hint)
    }
    val titleBasedOnAssociations = getTitleBasedOnAssociations(deal2State)
    // This also covers a formatted string that comes out empty.
    return if (titleBasedOnAssociations.isNullOrEmpty()) stringResource(ResourceIds.deal_title_hint) else titleBasedOnAssociations
}
