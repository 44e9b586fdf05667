/*
 * Renders a round save button titled from resources, enabled only while the view model allows
 * editing the organization.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import buttons.RoundButton

private class SaveButtonContent(private val onClick: () -> Unit, private val fragment: OrganizationEditFragment) {

    @Composable
    fun Content() {
        // onClick is passed as is, so the save logic stays with the caller.
        RoundButton(onClick,
            buttonTitle = fragment.getString(ResourceIds.save),
            enabled = fragment.viewModel.canEditOrganization())
    }
}

/** The save button; it saves only while the organization can be edited. */
@Composable
internal fun OrganizationEditFragment.SaveButtonContent(onClick: () -> Unit) = SaveButtonContent(onClick, this).Content()
