package com.jalvolor.repositories

/**
 * Every update is keyed by localId; remote ids are given as Long or, in syncLeadFollowers, as
 * String.
 */
interface LocalRemoteIdDao {

    suspend fun getIdsByDealId(dealId: Long): List<Long>

    suspend fun getIdsByPersonId(personId: Long): List<Long>

    suspend fun getIdsByOrganizationId(organizationId: Long): List<Long>

    suspend fun syncOrganizationFollowers(localId: Long, remoteId: Long)

    suspend fun syncLeadFollowers(localId: Long, remoteId: String)

    suspend fun syncDealFollowers(localId: Long, remoteId: Long)

    suspend fun syncPersonFollowers(localId: Long, remoteId: Long)

    suspend fun getIdsByLeadId(leadId: Long): List<Long>
}
