package com.jalvolor.repositories

/**
 * Every update is keyed by localId; remote ids are given as Long or, in updateRemoteIdString, as
 * String.
 */
interface LocalRemoteIdDao {

    suspend fun getIdsByDealId(dealId: Long): List<Long>

    suspend fun getIdsByPersonId(personId: Long): List<Long>

    suspend fun getIdsByOrganizationId(organizationId: Long): List<Long>

    suspend fun updateRemoteId(localId: Long, remoteId: Long)

    suspend fun updateRemoteIdString(localId: Long, remoteId: String)

    suspend fun updateRemoteIdAlt(localId: Long, remoteId: Long)

    suspend fun updateRemoteIdOther(localId: Long, remoteId: Long)

    suspend fun getIdsByLeadId(leadId: Long): List<Long>
}
