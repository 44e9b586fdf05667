/*
 * Contract to add a deal to a filter, drop it from filters, or clear a filter's deals.
 */
package app.data.repository

import com.jalvolor.models.Deal

interface DealFilterRepository {
    suspend fun removeDealFromFilters(deal: Deal)
    suspend fun addDealToFilter(deal: Deal, filterId: Long)
    suspend fun deleteFilterDeals(filterRemoteId: Long)
}
