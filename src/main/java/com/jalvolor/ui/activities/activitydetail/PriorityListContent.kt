/*
 * Shows the current priority among the given options and opens a legacy bottom-sheet picker on
 * tap. The sheet receives the activity's DI container and a PriorityChangeListener, so a choice
 * flows back to the view model through setPriority.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import app.activity.ui.PriorityRow
import app.customfield2.CustomFieldOption
import com.jalvolor.views.activity.PriorityBottomSheetLegacy

internal class PriorityListContent(
    private val priority: Int?,
    private val priorities: List<CustomFieldOption>,
    private val activity: PdActivityDetailActivity
) {

    @Composable
    fun renderPriorityList() {
        PriorityRow(
            priorityId = priority,
            priorityOptions = priorities
        ) {
            showPriorityPicker(activity)
        }
    }


    private companion object {

        private fun showPriorityPicker(activity: PdActivityDetailActivity) {
            // The sheet is shown in the activity's fragment manager under the fixed tag
            // "prioritySheet".
            PriorityBottomSheetLegacy(
                activity.di,
                PriorityChangeListener(activity)
            ).show(
                activity.supportFragmentManager,
                "prioritySheet"
            )
        }
    }

}
