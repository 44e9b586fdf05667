package com.jalvolor.person.presentation.edit

import androidx.compose.runtime.Composable
import ui.association.AssociationContact
import app.models.organization.Organization
import router.args.OrganizationDetailsArgs

internal class OrganizationLinkContent(
    private val fragment: PersonEditFragment,
    private val organization: Organization?
) {

    private fun onOrganizationClick(
        organization: Organization?,
        fragment: PersonEditFragment
    ) {
        val organizationId: Long? = organization?.id
        // With a remote id, organization details open. Without one, the organization picker opens
        // so one can be chosen.
        if (organizationId != null) {
            fragment.composeNavigator.navigateToOrganizationDetails(
                OrganizationDetailsArgs(
                    organizationId,
                    "person edit",
                    null,
                    null
                )
            )
        } else {
            fragment.navigator.openOrganizationPicker(
                fragment.orgResultLauncher,
                fragment.requireActivity(),
                "person edit"
            )
        }
    }

    private fun onAddOrganizationClick(fragment: PersonEditFragment) {
        fragment.viewModel.onAddOrganizationClicked()
    }

    @Composable
    fun Content() {
        // Adding is allowed only for an organization with a non-empty name. Navigation is allowed
        // only when the name is non-empty and a remote id exists. The mandatory flag falls
        // back to false when organizationField holds no value.
        AssociationContact(
            inactive = false,
            name = organization?.name,
            allowAdding = organization != null && !organization.isNameEmpty,
            leadMakesBecomingContactRequired = false,
            fieldMandatory = fragment.viewModel.organizationField
                .value?.isRequiredForStage() ?: false,
            formHasBeenAttemptedToSubmit = fragment.viewModel.isSaveAttempted,
            allowNavigation = !organization?.name.isNullOrEmpty() && organization?.remoteId != null,
            isEditable = fragment.viewModel.isEditable,
            onClickedDetails = {
                onOrganizationClick(
                    organization = organization,
                    fragment = fragment
                )
            },
            onClickedAdd = {
                onAddOrganizationClick(fragment = fragment)
            }
        )
    }
}

/** The person's organization row: a tap opens the organization, or the organization picker when none is linked. */
@Composable
internal fun PersonEditFragment.OrganizationLinkContent(organization: Organization?, onClick: PersonEditFragment) =
    OrganizationLinkContent(fragment = onClick, organization = organization).Content()
