package com.jalvolor.retrofit.datasource

import api3.LeadPostConvertService
import app.filters.LeadDealLinkDao
import app.lead.LeadConversionBody

/**
 * Remote data source for linking a lead to a deal
 *
 * We post the post-conversion actions of the given lead and report whether the call succeeded.
 *
 */

class LeadDealRetrofitDataSource(
    private val retrofitClient: LeadPostConvertService,
) : LeadDealLinkDao {
    /**
     * True only when the server reports success explicitly; a null success flag counts as false.
     */
    override suspend fun isLeadLinkedToDeal(leadRemoteId: String, dealRemoteId: Long): Boolean {
        val body = LeadConversionBody(dealRemoteId)
        return try {
            retrofitClient.runLeadPostConvertActions(
                leadId = leadRemoteId,
                body = body
            ).success == true
        } catch (ex: Exception) {
            // Exceptions are logged and reported as not linked instead of propagating.
            analytics3.CrashReporter.logError(ex)
            false
        }
    }
}
