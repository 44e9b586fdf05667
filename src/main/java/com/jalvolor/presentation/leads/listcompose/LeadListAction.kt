/*
 * Gathers the lead list's actions into one sealed hierarchy, so a `when` over LeadListAction can
 * cover every case without an else branch. Actions without data are singleton data objects, and
 * the others carry their values as data class fields.
 */
package com.jalvolor.presentation.leads.listcompose

import app.lead2.Lead

sealed class LeadListAction {
    data object CreateNewLead : LeadListAction()
    data object SearchClicked : LeadListAction()
    data object OnRefresh : LeadListAction()
    data object BackClick : LeadListAction()
    data class OpenLead(
        val lead: Lead
    ) : LeadListAction()
    data class ChangeFolder(
        val archive: Boolean
    ) : LeadListAction()
    data class OpenFilter(
        val open: Boolean
    ) : LeadListAction()
    /**
     * Each of the three ids is nullable on its own, so any mix of set and null ids can be sent.
     */
    data class ApplyFilter(
        val user: Long?,
        val filter: Long?,
        val team: Long?
    ) : LeadListAction()
    data class ShowSortClicked(val open: Boolean) : LeadListAction()
    data class SortApplied(val enumId: String) : LeadListAction()
}
