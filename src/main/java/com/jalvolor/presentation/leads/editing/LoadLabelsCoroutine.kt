/*
 * Maps a lead's label ids to labels and skips any id the syncer can't fetch; returns null when the
 * lead has no ids.
 */
package com.jalvolor.presentation.leads.editing

import app.lead2.Lead
import app.lead2.LeadLabel

suspend fun LeadEditViewModel.loadLabels(lead: Lead): List<LeadLabel>? {
    val labelIds = lead.labelIds ?: return null
    val labels = labelIds.mapNotNull { leadLabelSyncer.fetchLabel(it) }
    return labels
}
