/*
 * Counts the stored deals first, then passes each listed deal to repository.saveDeal. It returns
 * that earlier count and the list size, so 10 stored deals and 3 listed give DeleteDealsResult(10,
 * 3).
 */
package com.jalvolor.repositories

import app.domain.DeleteDealsResult
import com.jalvolor.models.Deal

private class DeleteDealsCountLambda(
    private val repository: DealRepository,
    private val dealsToDelete: List<Deal>,
) : suspend () -> DeleteDealsResult {
    override suspend operator fun invoke(): DeleteDealsResult {
        val totalDeals = repository.deals.countDeals()

        dealsToDelete.forEach { deal ->
            repository.saveDeal(deal)
        }

        return DeleteDealsResult(totalDeals, dealsToDelete.size)
    }
}
