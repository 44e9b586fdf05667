/*
 * Turns a history tab index into a tab-change action.
 */
package com.jalvolor.presentation.leads.detail

import com.jalvolor.analytics.event.unsorted.Tab

class TabSelectionHandler(private val onAction: (LeadDetailsAction) -> Unit) {

    fun onTabSelected(index: Int) {
        // Index 0 maps to Timeline and 1 to Details. Any other index sends no action.
        when (index) {
            0 -> onAction(LeadDetailsAction.LeadViewHistoryTabChanged(Tab.Timeline))
            1 -> onAction(LeadDetailsAction.LeadViewHistoryTabChanged(Tab.Details))
        }
    }
}
