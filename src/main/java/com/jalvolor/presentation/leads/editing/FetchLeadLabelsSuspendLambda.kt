package com.jalvolor.presentation.leads.editing

import app.lead2.Lead
import app.lead2.LeadLabel
import kotlinx.coroutines.CoroutineScope

internal class FetchLeadLabelsSuspendLambda(
  private val lead: Lead,
  private val viewModel: LeadEditViewModel,
) {
  // Labels that cannot be resolved are skipped; no label ids yields null.
  suspend fun invoke(scope: CoroutineScope): List<LeadLabel>? {
    // Result keeps labelIds order, with unresolved labels dropped.
    return lead.labelIds?.mapNotNull { viewModel.leadLabelSyncer.fetchLabel(it) }
  }
}
