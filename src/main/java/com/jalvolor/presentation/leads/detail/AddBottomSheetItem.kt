/*
 * Renders one entry of a quick-add list in a bottom sheet and turns a tap on it into lead-detail
 * actions. The list calls renderItem for each index. The click path maps the tapped QuickAction to
 * an action and then always asks for the sheet to be dismissed.
 */
package com.jalvolor.presentation.leads.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton

class AddBottomSheetItem(
    private val items: List<QuickAction>,
    private val columnScope: ColumnScope,
    private val onAction: (LeadDetailsAction) -> Unit
) {

    /**
     * The index must be within the bounds of items, or every lookup throws. All the button's state
     * comes from that item's params.
     */
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // The column scope supplies weight, which this LazyItemScope receiver does not offer. A
        // disabled item gets no click handler, so onItemClick only runs for enabled items.
        with(columnScope) {
            QuickAddButton(
                label = stringResource(id = items[index].params.labelRes),
                iconRes = items[index].params.iconRes,
                isVisible = items[index].params.isVisible,
                isEnabled = items[index].params.isEnabled,
                isSelected = items[index].params.isSelected,
                modifier = Modifier
                    .weight(1f)
                    .clickable(
                        enabled = items[index].params.isEnabled,
                        onClick = { onItemClick(items, index, onAction) }
                    )
            )
        }
    }

    /**
     * Called with the class's own items and onAction.
     */
    private fun onItemClick(
        items: List<QuickAction>,
        index: Int,
        onAction: (LeadDetailsAction) -> Unit
    ) {
        // AddActivity maps to ScheduleActivityClicked and AddNote to AddNoteClicked. Any other
        // QuickAction emits nothing here but still reaches the dismiss below.
        when (items[index]) {
            is QuickAction.AddActivity -> onAction(LeadDetailsAction.ScheduleActivityClicked)
            is QuickAction.AddNote -> onAction(LeadDetailsAction.AddNoteClicked)
            else -> {}
        }
        // Sent after the mapped action, so the receiver sees the choice first and the dismissal
        // second.
        onAction(LeadDetailsAction.DismissBottomSheet)
    }
}
