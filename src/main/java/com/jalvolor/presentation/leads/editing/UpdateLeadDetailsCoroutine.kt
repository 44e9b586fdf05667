/*
 * Copies the lead's title, person, organization and amount into state, along with the lead and the
 * currency text; a null lead clears these fields and sets the amount to 0.0.
 */
package com.jalvolor.presentation.leads.editing

import kotlinx.coroutines.flow.update
import app.lead2.Lead

suspend fun LeadEditViewModel.updateLeadDetails(
    lead: Lead?,
    currencyText: String?
) {
    state.update { state ->
        state.copy(
            title = lead?.title,
            person = lead?.person,
            organization = lead?.organization,
            amount = lead?.amount ?: 0.0,
            lead = lead,
            currencyText = currencyText
        )
    }
}
