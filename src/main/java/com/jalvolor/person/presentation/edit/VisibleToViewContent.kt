/*
 * Draws the person's "visible to" edit row, taking its label and icon from the visibility id. A
 * tap shows the legacy bottom sheet. The row is enabled only when the user may change item
 * visibility and the view model reports the person as editable.
 */
package com.jalvolor.person.presentation.edit

import androidx.compose.runtime.Composable
import resources.R
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.self.Permission
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import app.ui2.EditRowView

internal class VisibleToViewContent(
    private val visibleToId: Int?,
    private val fragment: PersonEditFragment,
    private val legacy: VisibleToBottomSheetLegacy
) {

    @Composable
    fun Content() {
        EditRowView(
            titleResId = R.string.visible_to,
            label = visibleToId?.let {
                getVisibleToLabel(it)
            } ?: "",
            lines = 16,
            maxFontSizeLines = 16,
            iconResId = visibleToId?.let { getVisibleToResId(it) },
            isEnabled = fragment.userSelfStorageHelperOf.canModifyOwnerFor(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS) &&
                fragment.viewModel.isEditable,
            onRowClick = {
                if (fragment.viewModel.isEditable) {
                    // Shown in the parent fragment manager under the tag "visibleTo". The click
                    // checks editability again but not the visibility permission.
                    legacy.show(
                        fragment.parentFragmentManager,
                        "visibleTo"
                    )
                }
            }
        )
    }
}

/** The "visible to" row showing level [currentVisibleTo]; a tap opens [bottomSheet]. */
@Composable
internal fun PersonEditFragment.VisibleToViewContent(
    currentVisibleTo: Int?,
    host: PersonEditFragment,
    bottomSheet: VisibleToBottomSheetLegacy,
) = VisibleToViewContent(visibleToId = currentVisibleTo, fragment = host, legacy = bottomSheet).Content()
