/*
 * Shows the deal's selected labels as a row and, on tap, opens the label picker with the current
 * selection. The view model's label state is rendered only when its type is multiple-option and
 * the deal has an organization or the add-visible flag is set.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.customfield2.CustomFieldType
import app.navigation.AppNavigator
import app.ui.list.LabelRow
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.models.AnalyticsEntityType
import router.args.LabelPickerArgs

@Composable
fun Labels(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    isEditable: Boolean
) {
    val labels = viewModel.labelNames.collectAsState()

    if (labels.value?.fieldType == CustomFieldType.MULTIPLE_OPTION) {
        if (viewModel.hasOrganization() || labels.value?.addVisibleFlag == true) {
            val labelIds = labels.value?.value
            val markAsRequired = labels.value?.isRequired ?: false
            val isImportant = labels.value?.isImportant ?: false
            val isRequiredWarning = labels.value?.isRequiredWarning ?: false

            // Keeps only the options whose id is in the selected ids, so options a, b and c with
            // ids [b] give [b]; with no ids every option is dropped.
            val listOfLabels = labels.value?.options?.filter {
                labelIds?.contains((it.id)) == true
            }


            LabelRow(
                labels = listOfLabels,
                onClick = {
                    composeNavigator.navigateToLabelPicker(
                        LabelPickerArgs(
                            entityType = AnalyticsEntityType.DEAL,
                            selectedIds = labelIds ?: emptyList()
                        )
                    )
                },
                isImportant = isImportant,
                isRequired = markAsRequired,
                isRequiredWarning = isRequiredWarning,
                enabled = isEditable
            )
        }
    }
}
