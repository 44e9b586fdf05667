/*
 * Shows a warning banner on a new organization when the view model reports required custom fields,
 * picking the text by whether those fields can be edited. The extension function checks
 * isNewOrganization first, then the content class reads both view model flows as Compose state.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.warning.WarningBanner
import app.resources3.ResourceIds

private class AddWarningBannerContent(private val fragment: OrganizationEditFragment) {

    @Composable
    fun Content() {
        val showBanner = fragment.viewModel.canEditCustomFieldsFlow.collectAsState()
        // A null value counts as no required fields, so no banner is drawn.
        val hasRequiredFields = fragment.viewModel.hasRequiredCustomFields.collectAsState().value ?: false

        if (hasRequiredFields) {
            when (showBanner.value) {
                true -> WarningBanner(text = stringResource(ResourceIds.customFieldsRequiredEditable))
                false -> WarningBanner(text = stringResource(ResourceIds.customFieldsRequiredReadOnly))
                // While edit permission is still unknown, nothing is shown even if required fields
                // exist.
                null -> Unit
            }
        }
    }
}

/** The banner telling that a new organization has required custom fields. */
@Composable
internal fun OrganizationEditFragment.AddWarningBanner(isNewOrganization: Boolean) {
    if (isNewOrganization) AddWarningBannerContent(this).Content()
}
