package com.jalvolor.repositories

import app.filters.LeadDealLinkDao

/**
 * The lead conversion's link of a lead to the deal made from it (job 8.6): the lead's post-convert
 * actions on the server ([LeadDealLinkDao]), for a lead known by its local id or by its server id.
 */
class LeadConversionRepositoryImpl(
    private val leads: LeadRepository,
    private val links: LeadDealLinkDao,
) {
    suspend fun linkLeadToDealJalvolorId(leadId: Any, dealJalvolorId: Long): Boolean =
        isLeadLinkedToDeal(leadId, dealJalvolorId)

    /** True when the server ran the lead's post-convert actions for the deal. */
    suspend fun isLeadLinkedToDeal(leadId: Any, dealJalvolorId: Long): Boolean {
        val remoteId = when (leadId) {
            is Long -> leads.getLeadByLocalId(leadId)?.data
            else -> leadId.toString()
        }
        if (remoteId.isNullOrEmpty()) return false
        return links.isLeadLinkedToDeal(remoteId, dealJalvolorId)
    }
}
