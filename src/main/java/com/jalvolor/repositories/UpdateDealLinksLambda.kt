package com.jalvolor.repositories

import com.jalvolor.models.Deal
import response.ResponseResultWrapperWithData

/**
 * Removes the deal from its filters, then links it to every filter the response matched.
 */
private class UpdateDealLinksLambda(
    private val repository: DealRepository,
    private val dealUnderChange: Deal,
    private val responseWrapper: ResponseResultWrapperWithData<Deal>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // Clearing old links first drops filters the deal no longer matches.
        repository.filterDeals.removeDealFromFilters(dealUnderChange)
        // A null matchedFilters leaves the deal linked to no filter.
        responseWrapper.matchedFilters
            ?.forEach { matchedFilter ->
                repository.filterDeals.addDealToFilter(dealUnderChange, matchedFilter)
            }
    }
}
