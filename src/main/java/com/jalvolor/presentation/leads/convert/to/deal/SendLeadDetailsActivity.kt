/*
 * Sends a deal-created analytics event for a deal made from lead details, with stage access, the
 * stored default visibility and the lead's age; it returns early when the deal cannot be fetched.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead
import lead.toLabel

import java.util.concurrent.TimeUnit

internal suspend fun TaltaTraToDealViewModel.sendLeadDetailsActivity(dealId: Long, lead: Lead) {
    val deal = dealRepository.fetchDeal(dealId) ?: return
    val stageId = deal.stage
    // A deal with no stage, or a null answer from the repository, counts as no access.
    val userHasAccessToStage = stageId?.let {
        stagesRepository.hasStage(it) ?: false
    } ?: false
    val lastUsedVisibility =
        userSelfStorageHelper.getInt("default.visibility.deal")
    // Whole days, truncated: a lead added 36 hours ago gives 1.
    val ageInDays = TimeUnit.DAYS.convert(
        System.currentTimeMillis() - lead.addTime,
        TimeUnit.MILLISECONDS,
    )
    // The fifth parameter is left at its default value.
    analyticsManager.dealEvents.trackDealCreated(
        userHasAccessToStage,
        deal,
        deal.value != 0.toDouble(),
        lastUsedVisibility,
        source = "lead details",
        leadId = lead.id,
        leadAgeInDays = ageInDays,
        leadSource = lead.source.toLabel(),
    )
}
