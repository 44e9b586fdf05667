/*
 * Counts the custom field definitions and the lead's filled custom field values, then reports both
 * with the lead id to analytics.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal class CountLeadProductsCoroutine(
    private val viewModel: LeadEditingViewModel,
    private val lead: Lead
) {

    suspend operator fun invoke() {
        // Every hash-keyed field definition counts, filled or not.
        val countCustomFieldFields = viewModel.customFieldsRepository.getHashKeyedFields().size
        // Only entries with a non-null value count; three entries with one null give 2.
        val countCustomFieldValues = lead.customFields.count { it.value != null }
        viewModel.analyticsManager.tracker.trackLeadProductCounts(
            leadId = viewModel.initArgs.leadId,
            noOfCustomFields = countCustomFieldFields,
            noOfFilledCustomFieldValues = countCustomFieldValues,
            lead = lead
        )
    }
}
