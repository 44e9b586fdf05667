/*
 * Copies a fetched lead's fields, its resolved labels and the currency text into the view model's
 * state in one atomic update.
 */
package com.jalvolor.presentation.leads.editing

import app.lead2.Lead
import app.lead2.LeadLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class ApplyLeadStateSuspendLambda(
  private val viewModel: LeadEditViewModel,
  private val lead: Lead,
  private val labels: List<LeadLabel>?,
  private val currencyText: String,
) {
  suspend fun invoke(scope: CoroutineScope) =
    viewModel.state.update {
      it.copy(
        title = lead.title,
        person = lead.person,
        organization = lead.organization,
        leadValue = lead.amount ?: 0.0,
        lead = lead,
        currencyText = currencyText,
        labels = labels.orEmpty(),
      )
    }
}
