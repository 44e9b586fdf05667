package com.jalvolor.presentation.leads.editing

import app.lead2.Lead

suspend fun LeadEditViewModel.updateLeadStats(lead: Lead) {
    // Only the size of this list is used, as the total beside the filled count.
    val fields = customFieldRepository.getHashKeyedFields()
    // Only custom fields that hold a value are counted as filled
    val filledCustomFieldsCount = lead.customFields.count { it.value != null }

    analytics.leadEvents().trackLeadCustomFields(args.source(), fields.size, filledCustomFieldsCount, lead)
}
