package com.jalvolor.person.presentation.details

import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction

// Maps the selected pager page index to a tab change action; other indices are ignored.
internal class TabSelectionListener(private val onAction: (PersonDetailAction) -> Unit) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Index order must match the pager's page order: 0 Details, 1 Timeline, 2 Sales. Any other
        // index sends no action.
        when (index) {
            0 -> onAction(PersonDetailAction.DetailViewHistoryTabChanged(Tab.Details))
            1 -> onAction(PersonDetailAction.DetailViewHistoryTabChanged(Tab.Timeline))
            2 -> onAction(PersonDetailAction.DetailViewHistoryTabChanged(Tab.Sales))
        }
    }
}
