/*
 * Each lookup by lead, deal, person or organization id calls its own local query and returns that
 * query's result. Each sync fetches follower ids for one remote record, then saves them locally
 * under both the local and the remote id. The class holds no state of its own beyond the two
 * injected sources.
 */
package com.jalvolor.repositories.impl

import com.jalvolor.repositories.LocalRemoteIdDao as RelationRepository
import app.data.repository.NordeFenRepository
import app.filters.FollowerRemoteSource

/**
 * Implementation of [RelationRepository] that reads linked ids from local storage
 * and syncs them from the remote source.
 */
class RelationRepositoryImpl(
    private val remote: FollowerRemoteSource,
    private val local: NordeFenRepository
) : RelationRepository {

    /**
     * Lead lookups use a different local query from the other three entity types; every lookup
     * passes its id through unchanged.
     */
    override suspend fun getIdsByLeadId(leadId: Long): List<Long> =
        local.loadPendingNordeFen(leadId)

    override suspend fun getIdsByDealId(dealId: Long): List<Long> =
        local.loadNordeFen(dealId)

    override suspend fun getIdsByPersonId(personId: Long): List<Long> =
        local.loadNordeFenLinked(personId)

    override suspend fun getIdsByOrganizationId(organizationId: Long): List<Long> =
        local.loadNordeFenCached(organizationId)

    /**
     * Lead remote ids are strings, while the other three sync methods take Long remote ids.
     */
    override suspend fun syncLeadFollowers(localId: Long, remoteId: String) {
        // Fetch followers for leads
        val users = remote.getLeadFollowerIds(remoteId)
        // The fetched id list is saved exactly as returned, with no filtering in between.
        local.saveNordeFenByRemoteId(localId, remoteId, users)
    }

    override suspend fun syncDealFollowers(localId: Long, remoteId: Long) {
        // Fetch followers for deals
        val users = remote.getDealFollowerIds(remoteId)
        local.saveLocalNordeFen(localId, remoteId, users)
    }

    override suspend fun syncPersonFollowers(localId: Long, remoteId: Long) {
        // Fetch followers for persons
        val users = remote.getPersonFollowerIds(remoteId)
        local.saveRemoteNordeFen(localId, remoteId, users)
    }

    override suspend fun syncOrganizationFollowers(localId: Long, remoteId: Long) {
        // Fetch followers for organizations
        val users = remote.getOrganizationFollowerIds(remoteId)
        local.saveNordeFen(localId, remoteId, users)
    }
}
