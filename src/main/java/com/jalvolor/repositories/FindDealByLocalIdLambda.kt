/*
 * Returns whatever repository.deals.findByLocalId gives for the captured local id, possibly null.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal

private class FindDealByLocalIdLambda(
    private val repository: DealRepository,
    private val localId: Long,
) : suspend () -> Deal? {
    override suspend operator fun invoke(): Deal? = repository.deals.findByLocalId(localId)
}
