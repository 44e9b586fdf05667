/*
 * Draws the deal value input with its currency and a helper label below it. It reads three state
 * flows from the view model: read-only, currency symbol and value. The block is drawn only when
 * hasOrganization is true or the value is hidden, and then only while the view is not read-only.
 * Edits go to setDealValue, and getNoteFilters supplies the input filters.
 */
package deal.edit.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.htmltext.JalvolorTextField
import app.resources3.ResourceIds
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import theme2.ComposeTheme

@Composable
fun DealValue(viewModel: DealEditViewModel, enabled: Boolean) {
    // When this becomes true the whole block disappears from the layout, not just its editing.
    val readOnlyState by viewModel.observeIsReadOnly().collectAsState()
    // A null currency symbol is passed on as an empty string.
    val currency by viewModel.currencySymbol.collectAsState()
    val currentValue by viewModel.value.collectAsState()

    // The value block appears only if there is an organization or the value is hidden, and then
    // only while the view model is not read-only. Otherwise nothing is drawn.
    if (viewModel.hasOrganization || currentValue?.isHidden == true) {
        if (!readOnlyState) {
            Column {
                // Puts a 16dp gap above the field, inside the Column, so it goes away with the
                // block.
                Spacer(Modifier.height(16.dp))

                // The arguments are positional, so their order must match JalvolorTextField's
                // signature. A null value becomes an empty string, and the three flags default to
                // false.
                JalvolorTextField(
                    currency ?: "",
                    currentValue?.value ?: "",
                    stringResource(ResourceIds.deal_edit_value),
                    KeyboardOptions(keyboardType = KeyboardType.Text),
                    viewModel.getNoteFilters(),
                    { viewModel.setDealValue(it) },
                    Modifier.padding(start = 56.dp, end = 16.dp).fillMaxWidth(),
                    16,
                    currentValue?.isImportant ?: false,
                    currentValue?.isRequired ?: false,
                    currentValue?.isRequiredWarning ?: false,
                    enabled,
                )

                // Starts at 72dp, 16dp further in than the field's 56dp start, so the helper text
                // sits indented under the input.
                Text(
                    text = stringResource(ResourceIds.deal_edit_value_label_field),
                    modifier = Modifier.padding(start = 72.dp, top = 4.dp, end = 28.dp),
                    color = ComposeTheme.colors.io,
                    style = ComposeTheme.typography.body,
                )
            }
        }
    }
}
