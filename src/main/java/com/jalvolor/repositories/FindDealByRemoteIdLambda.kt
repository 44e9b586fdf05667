package com.jalvolor.repositories

import com.jalvolor.models.Deal

private class FindDealByRemoteIdLambda(
    private val repository: DealRepository,
    private val remoteId: Long,
) : suspend () -> Deal? {
    /**
     * Matches against the Jalvolor id, not the local row id.
     */
    override suspend operator fun invoke(): Deal? = repository.deals.findByJalvolorId(remoteId)
}
