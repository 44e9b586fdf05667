package com.jalvolor.ui.activities.emailreader.ui.messages

import app.lead2.Lead

/**
 * Loads the lead for the thread, falling back to a placeholder lead when none is found,
 * and hands it to the lead merger.
 *
 * @param leadJalvolorId Lead identifier to load for the thread.
 */
internal suspend fun EmailThreadViewModel.loadLeadThread(leadJalvolorId: String) {
    // When no lead is found, a placeholder carrying the same id is merged instead.
    val lead = leadDetailsRepository.findOrFetchLead(leadJalvolorId)
        ?: Lead.create(leadJalvolorId, "")
    leadMerger.merge(lead)
}
