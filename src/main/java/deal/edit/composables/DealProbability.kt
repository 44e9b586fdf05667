/*
 * Shows an editable probability field for the deal, but only when the organizationPicker state
 * reports probability as true. The field's text, warning and flags come from the stageId state
 * flow, and each edit goes to setProbability. While that state is null, the field is empty and
 * every flag is false.
 */
package deal.edit.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldType
import app.htmltext.JalvolorRequiredTextFieldNoState
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.deal.presentation.edit.DealEditViewModel

@Composable
fun DealProbability(viewModel: DealEditViewModel, enabled: Boolean) {
    // The probability number and its flags are all read from stageId, so this one state drives the
    // whole field.
    val probabilityState by viewModel.stageId.collectAsState()
    val probability = probabilityState?.value
    val isRequired = probabilityState?.isRequired ?: false
    val isImportant = probabilityState?.isImportant ?: false
    val isError = probabilityState?.isRequiredWarning ?: false
    // The field only appears when this is exactly true; a null picker value or a null probability
    // hides it.
    val shouldUsePro = viewModel.organizationPicker.collectAsState().value?.probability == true

    if (shouldUsePro) {
        // isRequired is passed as fieldVisible, not as a required flag. Any value whose toInt()
        // gives 0 shows as empty, not only an exact zero: 0.4 becomes 0, so the field shows blank.
        JalvolorRequiredTextFieldNoState(
            label = stringResource(ResourceIds.deal_edit_probability),
            onValueChange = viewModel::setProbability,
            modifier = Modifier.padding(vertical = 8.dp),
            keyboardType = KeyboardType.Number,
            // A zero probability is shown as an empty field
            currentValue = if (probability == null || probability.toInt() == 0) null else probability.toString(),
            icon = Icons.ic_probability,
            fieldImportant = isImportant,
            fieldVisible = isRequired,
            isError = isError,
            inputType = CustomFieldType.PROBABILITY,
            enabled = enabled,
        )
    }
}
