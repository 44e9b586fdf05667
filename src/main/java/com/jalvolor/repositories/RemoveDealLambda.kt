/*
 * Returns null without any deletes when the deal or its id is null. Otherwise it deletes the
 * deal's products, its linked items under "deals" and its DEAL recent searches, then returns
 * whether the deal is archived.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal
import com.jalvolor.models.SearchItemType

private class RemoveDealLambda(
    private val deal: Deal?,
    private val repository: DealRepository,
) : suspend () -> Boolean? {
    override suspend operator fun invoke(): Boolean? {
        val dealId = deal?.id ?: return null
        repository.dealParticipants.deleteDealProducts(dealId)
        repository.followers.deleteLinkedItemsForEntity(dealId, "deals")
        repository.recentSearches.deleteRecentSearches(dealId, SearchItemType.DEAL)
        return repository.deals.isDealArchived(dealId)
    }
}
