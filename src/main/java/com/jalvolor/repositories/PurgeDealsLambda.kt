/*
 * Calls repository.insertDeal once for each deal, in list order. An empty list writes nothing.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal

private class PurgeDealsLambda(
    private val deals: List<Deal>,
    private val repository: DealRepository,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        deals.forEach { deal ->
            repository.insertDeal(deal)
        }
    }
}
