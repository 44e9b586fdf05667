/*
 * Shows the "visible to" row for an organization, labelling it from the visibility number and
 * opening the legacy bottom sheet on tap. A null number gives an empty value and no right icon.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import app.ui2.EditRowView
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.self.Permission
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId

private class VisibleToContent(
    private val number: Int?,
    private val fragment: OrganizationEditFragment,
    private val legacy: VisibleToBottomSheetLegacy
) {

    @Composable
    fun Content() {
        // Enabled only when the current user may change item visibility and the organization is
        // editable.
        EditRowView(
            titleResource = ResourceIds.visibleTo,
            value = number?.let {
                // The label and the icon are both derived from the same number.
                getVisibleToLabel(it)
            } ?: "",
            horizontalPadding = 16,
            verticalPadding = 16,
            rightIconResource = number?.let { getVisibleToResId(it) },
            isEnabled = fragment.peekUserSelfStorageHelper().hasPermission(
                Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS
            ) && fragment.viewModel.canEditOrganization(),
            onClicked = {
                if (fragment.viewModel.canEditOrganization()) {
                    // Opening checks editability only; the sheet is shown through the parent
                    // fragment manager under the tag "visibleTo".
                    legacy.open(fragment.parentFragmentManager, "visibleTo")
                }
            }
        )
    }
}

/** The "visible to" row showing level [visibleTo]; a tap opens [bottomSheet]. */
@Composable
internal fun OrganizationEditFragment.VisibleToField(visibleTo: Int?, bottomSheet: VisibleToBottomSheetLegacy) =
    VisibleToContent(visibleTo, this, bottomSheet).Content()
