/*
 * Implements the linking data source by passing each call straight to a repository. Deal lookups
 * go to the deal repository, and lead lookups go to the second lead repository.
 */
package com.jalvolor.commonfeatures.linkingview

import app.lead2.Lead
import com.jalvolor.models.Deal
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository2

class LinkingDataSourceImpl(
    private val dealRepository: DealRepository,
    private val leadsListRepository: LeadRepository2
) : LinkingDataSource {

    override suspend fun loadDealsByPersonIds(
        personRemoteIds: List<Long>,
        limit: Int
    ): List<Deal> {
        // Nothing here checks for an empty id list or the limit; the repository gets both as
        // given.
        return dealRepository.getDealsByPersonRemoteIds(personRemoteIds, limit)
    }

    override suspend fun loadLeadsByPersonIds(
        personRemoteIds: List<Long>,
        limit: Int
    ): List<Lead> {
        return leadsListRepository.getLeadsByPersonIds(personRemoteIds, limit)
    }
}
