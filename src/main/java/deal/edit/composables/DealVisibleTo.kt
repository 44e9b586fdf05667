/*
 * Shows a "visible to" row that opens a bottom sheet for choosing who can see the deal. Its label
 * and icon come from the selected field option. The row appears only when hasOrganization is true
 * or pipelineIdState is hidden.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import app.resources3.ResourceIds
import cells.editRowWithBottomSheet
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalScreenState
import com.jalvolor.uikit.util.getVisibleToIconRes as getVisibleToIcon
import com.jalvolor.uikit.util.getVisibleToLabel
import kotlinx.coroutines.flow.update

@Composable
fun DealVisibleTo(
    viewModel: DealEditViewModel,
    pdBottomSheetState: ModalScreenState,
    enabled: Boolean,
) {
    val visibleToState by viewModel.getSelectedFieldOption().collectAsState()
    val visibleToError by viewModel.pipelineIdState.collectAsState()
    // This is the same visibility rule DealValue uses, but the hidden flag comes from
    // pipelineIdState.
    val isVisible = viewModel.hasOrganization || visibleToError?.isHidden == true

    if (isVisible) {
        // With no option selected, the row shows an empty label and passes a null icon.
        editRowWithBottomSheet(
            stringResource(ResourceIds.visible_to),
            visibleToState?.id?.let { getVisibleToLabel(it) } ?: "",
            16,
            16,
            visibleToState?.let { getVisibleToIcon(it.id) },
            enabled,
        ) {
            // Taps while disabled do nothing. Otherwise the sheet's modal state is set to
            // VISIBLE_TO, and after that the view model's isReadOnly is set to true.
            if (enabled) {
                pdBottomSheetState.modalState.value = CustomFieldVisibility.VISIBLE_TO
                viewModel.isReadOnly.update { true }
            }
        }
    }
}
