/*
 * Renders the address editor backed by the fragment's places helper, tying its required flag,
 * refresh indicator and enabled state to the organization view model. The extension function
 * builds the content class with the fragment and draws it.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.runtime.Composable
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesAddressEdit

private class AddressViewContent(private val fragment: OrganizationEditFragment) {

    @Composable
    fun Content() {
        // The field is required only when the view model's customField exists and is required on
        // the organization screen; a null customField makes it optional, and isSaving drives the
        // refresh indicator.
        GooglePlacesAddressEdit(
            viewModel = fragment.placesHelper,
            view = false,
            isRequired = fragment.viewModel.customField?.isRequiredForOrganizationScreen() ?: false,
            isRefreshing = fragment.viewModel.isSaving,
            enabled = fragment.viewModel.canEditOrganization()
        )
    }
}

/** The organization's address, searched with [placesSearchViewModel]. */
@Composable
internal fun OrganizationEditFragment.ClubbedAddressView(
    @Suppress("UNUSED_PARAMETER") viewModel: OrganizationEditViewModel,
    @Suppress("UNUSED_PARAMETER") placesSearchViewModel: com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel,
) = AddressViewContent(this).Content()
