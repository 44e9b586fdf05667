/*
 * Shows the deal's expected close date as a tappable field row and, on tap, opens an editor for it
 * as a date-type custom field. DealClosedDate reads the field's value and its required, important
 * and warning flags from the view model's deal field state. Its click handler, updateClosedDate,
 * takes the current deal, builds the field with buildClosedDateField, registers it with the
 * custom-field navigator and only then navigates to that field's details screen, passing the deal
 * id.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import android.content.Context
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.config.CustomFieldsNavigator
import app.navigation.AppNavigator
import app.ui.list.FieldItem
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.models.Deal
import icons.StringResources
import app.theme.Icons
import app.resources3.ResourceIds
import router.args.toDetailsModel

@Composable
fun DealClosedDate(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    customFieldsNavigator: CustomFieldsNavigator,
    isEditable: Boolean
) {
    val field = viewModel.observeDealField().collectAsState()

    // All of these read through a nullable state, so with no field emitted the value is null and
    // every flag falls back to false.
    val value = field.value?.value
    val markAsRequired = field.value?.isRequired ?: false
    val isImportant = field.value?.isImportant ?: false
    val isRequiredWarning = field.value?.isRequiredWarning ?: false

    val context = LocalContext.current

    // Nothing is composed unless the deal has an organization or the field carries the add-visible
    // flag.
    if (viewModel.hasOrganization() || field.value?.addVisibleFlag == true) {
        FieldItem(
            label = StringResources.get(ResourceIds.expectedCloseDate),
            value = value,
            icon = Icons.expectedCloseDate,
            onClick = {
                updateClosedDate(
                    viewModel,
                    context,
                    customFieldsNavigator,
                    composeNavigator
                )
            },
            isEnabled = isEditable,
            isRequired = markAsRequired,
            isImportant = isImportant,
            isRequiredWarning = isRequiredWarning
        )
    }
}

/**
 * The let block runs only when the deal state holds a deal, so a tap with no deal loaded does
 * nothing.
 */
private fun updateClosedDate(
    viewModel: DealEditViewModel,
    context: Context,
    customFieldsNavigator: CustomFieldsNavigator,
    composeNavigator: AppNavigator
) = viewModel.observeDealState().value?.let { deal ->

    val customField = buildClosedDateField(deal, context)

    customFieldsNavigator.updateCustomField(customField)

    composeNavigator.navigateToCustomFieldDetails(
        customField.toDetailsModel(
            customValueId = viewModel.observeDealState().value?.id
        )
    )

}

/**
 * Builds a new date field keyed as the expected close date, with the label's string as its name
 * and the deal's current close date as its value.
 */
fun buildClosedDateField(
    deal: Deal,
    context: Context
) = CustomField().apply {
    this.setName(context.getString(ResourceIds.expectedCloseDate))
    this.setValue(deal.expectedCloseDate)
    this.setFieldType(CustomFieldType.DATE)
    this.setFieldViewType(CustomField.FieldViewType.DEAL)
    this.setKey("expected_close_date")
}
