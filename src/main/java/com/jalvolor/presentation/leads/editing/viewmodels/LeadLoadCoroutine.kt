/*
 * Finds the lead named by the init args' local id, then applies it on the io dispatcher. Without
 * an id, nothing happens.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead
import kotlinx.coroutines.withContext

internal suspend fun LeadEditingViewModel.leadLoadCoroutine() {
    val leadLocalId = initArgs.leadLocalId ?: return
    val lead: Lead? = leadDetailsRepository.findLocalLeadByLocalId(leadLocalId)
    withContext(coroutineProvider.io) {
        leadUpdateCoroutine(lead)
    }
}
