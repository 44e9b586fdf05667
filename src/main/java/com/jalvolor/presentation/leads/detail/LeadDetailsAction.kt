/*
 * Defines every event the lead detail screen can send to its handler. Most events are singletons,
 * and a few carry data such as the archive flag, the call target or the chosen history tab.
 */
package com.jalvolor.presentation.leads.detail

import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import app.calling.CallerInterface

sealed class LeadDetailsAction {
    data object FABClicked : LeadDetailsAction()

    data object DismissBottomSheet : LeadDetailsAction()

    /**
     * True asks for the lead to be archived and false for the reverse.
     */
    data class ChangeLeadArchiveStatus(
        val archiveLead: Boolean,
    ) : LeadDetailsAction()

    /**
     * A plain class rather than a data class, so two instances with the same contact and caller
     * are not equal and their equality is by reference.
     */
    class CallContact(
        val callSheetContact: CallSheetItem,
        val caller: CallerInterface,
    ) : LeadDetailsAction()

    data object CallClicked : LeadDetailsAction()
    data object ScheduleActivityClicked : LeadDetailsAction()
    data object AddNoteClicked : LeadDetailsAction()
    data object BackClick : LeadDetailsAction()
    data object SendMessageClicked : LeadDetailsAction()
    data class LeadViewHistoryTabChanged(val tab: Tab) : LeadDetailsAction()

    /** Holds the screen's names for these actions (LeadDetailsScreenJoins.kt). */
    companion object
}
