package com.jalvolor.repositories

import app.filters.LeadDealLinkDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The lead conversion's link of a lead to the deal made from it: the lead's post-convert
 * actions on the server ([LeadDealLinkDao]), for a lead known by its local id or by its server id.
 */
class LeadConversionRepositoryImpl(
    private val leads: LeadRepository,
    private val links: LeadDealLinkDao,
) {
    suspend fun linkLeadToDealJalvolorId(leadId: Any, dealJalvolorId: Long): Boolean =
        isLeadLinkedToDeal(leadId, dealJalvolorId)

    /** True when the server ran the lead's post-convert actions for the deal (off the main thread: the lead is read from Room). */
    suspend fun isLeadLinkedToDeal(leadId: Any, dealJalvolorId: Long): Boolean = withContext(Dispatchers.IO) {
        val remoteId = when (leadId) {
            is Long -> leads.getLeadByLocalId(leadId)?.data
            else -> leadId.toString()
        }
        !remoteId.isNullOrEmpty() && links.isLeadLinkedToDeal(remoteId, dealJalvolorId)
    }
}
