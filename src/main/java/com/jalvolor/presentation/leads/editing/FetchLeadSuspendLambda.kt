/*
 * Looks up a stored lead by local id through the view model's repository; the result may be null.
 */
package com.jalvolor.presentation.leads.editing

import app.lead2.Lead
import kotlinx.coroutines.CoroutineScope

internal class FetchLeadSuspendLambda(
  private val viewModel: LeadEditViewModel,
  private val leadLocalId: Long,
) {
  suspend fun invoke(scope: CoroutineScope): Lead? = viewModel.leadRepository.findLocalLeadByLocalId(leadLocalId)
}
