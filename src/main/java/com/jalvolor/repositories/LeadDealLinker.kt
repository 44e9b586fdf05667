/*
 * Checks whether a lead is linked to a deal by delegating directly to the link DAO.
 */
package com.jalvolor.repositories

import app.filters.LeadDealLinkDao

internal class LeadDealLinker(private val remote: LeadDealLinkDao) {

    suspend fun isLeadLinkedToDeal(leadRemoteId: String, dealRemoteId: Long)
            = remote.isLeadLinkedToDeal(leadRemoteId, dealRemoteId)
}
