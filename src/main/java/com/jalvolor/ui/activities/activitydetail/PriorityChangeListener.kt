/*
 * Forwards a priority picked in the selector to the screen's view model. A null priority is passed
 * through unchanged.
 */
package com.jalvolor.ui.activities.activitydetail

import priority.PrioritySelectionListener

internal class PriorityChangeListener(
    private val activity: PdActivityDetailActivity
) : PrioritySelectionListener {

    override fun onPrioritySelected(priority: Int?) {
        activity.viewModel.setPriority(priority)
    }
}
