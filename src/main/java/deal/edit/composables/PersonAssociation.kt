/*
 * Draws the deal's organization and person link rows, which follow one shared pattern. Each row
 * collects a FieldUiModel flow from DealEditViewModel: customFieldDefinitions for the organization
 * and fieldState for the person. A row is shown only when hasOrganization() is true or the field's
 * addVisibleFlag is true. The model's flags feed AssociationContact, a tap opens the matching
 * linking screen unless the field is hidden, and discarding either row calls the same
 * onDiscardPressed.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import app.models.organization.Organization
import app.models.organization.Person
import app.navigation.AppNavigator
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.deal.presentation.edit.FieldUiModel
import ui.association.AssociationContact

@Composable
fun OrganizationAssociation(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    fieldsEnabled: Boolean
) {
    val customFieldDefinitionState by viewModel.customFieldDefinitions.collectAsState()
    val fieldDefinitionState = customFieldDefinitionState

    // The person row uses the same hasOrganization() gate, so both rows appear whenever the deal
    // has an organization, whatever their own flags say.
    if (viewModel.hasOrganization() || fieldDefinitionState?.addVisibleFlag == true) {
        val organization = customFieldDefinitionState?.value

        val organizationName = organization?.name
        // With no field state, every flag falls back to false.
        val isRequired = customFieldDefinitionState?.isRequired ?: false
        val imp = customFieldDefinitionState?.isImportant ?: false
        val isRequiredAdded = customFieldDefinitionState?.isRequiredWarning ?: false
        // The clear control is offered only for a linked organization that is inactive. No
        // organization, or an active one, hides it.
        val isClearVisible = organization != null && !organization.isActive
        val isValueHidden = customFieldDefinitionState?.isHidden ?: false
        AssociationContact(
            isPerson = false,
            name = organizationName,
            enabled = fieldsEnabled,
            imp = imp,
            isRequired = isRequired,
            isRequiredAdded = isRequiredAdded,
            isValueHidden = isValueHidden,
            isClearVisible = isClearVisible,
            onClick = {
                openOrganizationEdit(composeNavigator, customFieldDefinitionState)
            },
            onClickDiscard = {
                clearOrganization(viewModel)
            }
        )
    }
}

/**
 * Does nothing when the state is null or its value is hidden, so a hidden field never opens the
 * linking screen.
 */
private fun openOrganizationEdit(
    composeNavigator: AppNavigator,
    customFieldDefinitionState: FieldUiModel<Organization>?
) {
    customFieldDefinitionState?.let {
        if (!it.isHidden) {
            composeNavigator.navigateToOrganizationLinking("deal edit")
        }
    }
}

/**
 * This is the same view-model call as clearPerson, so the view model alone decides what a discard
 * removes.
 */
private fun clearOrganization(viewModel: DealEditViewModel) {
    viewModel.onDiscardPressed()
}

@Composable
fun PersonAssociation(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    fieldsEnabled: Boolean
) {
    val customFieldDefinitionState by viewModel.fieldState.collectAsState()
    val fieldDefinitionState = customFieldDefinitionState
    if (viewModel.hasOrganization() || fieldDefinitionState?.addVisibleFlag == true) {
        val person = customFieldDefinitionState?.value
        val personName = person?.name
        val isRequired = customFieldDefinitionState?.isRequired ?: false
        val imp = customFieldDefinitionState?.isImportant ?: false
        val isRequiredAdded = customFieldDefinitionState?.isRequiredWarning ?: false
        // As with organizations, only an inactive linked person shows the clear control.
        val isClearVisible = person != null && !person.isActive
        val isValueHidden = customFieldDefinitionState?.isHidden ?: false
        AssociationContact(
            isPerson = true,
            name = personName,
            enabled = fieldsEnabled,
            imp = imp,
            isRequired = isRequired,
            isRequiredAdded = isRequiredAdded,
            isValueHidden = isValueHidden,
            isClearVisible = isClearVisible,
            onClick = {
                openPersonEdit(composeNavigator, customFieldDefinitionState)
            },
            onClickDiscard = {
                clearPerson(viewModel)
            }
        )
    }
}

private fun openPersonEdit(
    composeNavigator: AppNavigator,
    customFieldDefinitionState: FieldUiModel<Person>?,
) {
    // A null or hidden state leaves the tap without effect.
    customFieldDefinitionState?.let {
        if (!it.isHidden) {
            composeNavigator.navigateToPersonLinking("deal edit")
        }
    }
}

private fun clearPerson(viewModel: DealEditViewModel) {
    viewModel.onDiscardPressed()
}
