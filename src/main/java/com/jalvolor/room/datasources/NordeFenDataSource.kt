/*
 * Reads and writes lists of Long values kept per entity, with one DAO table each for deals,
 * persons, organizations and leads, and does nothing beyond wrapping rows. Save and load names
 * pair up by table: saveLocalNordeFen writes the deal rows that loadNordeFen reads,
 * saveRemoteNordeFen writes the person rows for loadNordeFenLinked, saveNordeFen writes the
 * organization rows for loadNordeFenCached, and saveNordeFenByRemoteId writes the lead rows for
 * loadPendingNordeFen.
 */
package com.jalvolor.room.datasources

import app.customfields2.NordeFenDao
import app.nordefen.DealNordeFenRoom
import app.nordefen.LeadNordeFenRoom
import app.nordefen.OrganizationNordeFenRoom
import app.nordefen.PersonNordeFenRoom
import app.data.repository.NordeFenRepository

/**
 * Each method works on a single entity table. Loads: loadNordeFen uses deals, Linked uses
 * persons, Cached uses organizations, Pending uses leads.
 */
class NordeFenDataSource(
    private val nordeFenDao: NordeFenDao,
) : NordeFenRepository {
    /**
     * Loads look up rows by local id only. A missing row yields an empty list, so a missing row
     * and a stored empty list look the same to callers.
     */
    override suspend fun loadNordeFen(localId: Long): List<Long> {
        return nordeFenDao.getDealNordeFen(localId)?.nordeFen ?: emptyList()
    }

    override suspend fun loadNordeFenLinked(localId: Long): List<Long> {
        return nordeFenDao.getPersonNordeFen(localId)?.nordeFen ?: emptyList()
    }

    override suspend fun loadNordeFenCached(localId: Long): List<Long> {
        return nordeFenDao.getOrganizationNordeFen(localId)?.nordeFen ?: emptyList()
    }

    override suspend fun saveNordeFen(localId: Long, remoteId: Long, nordeFen: List<Long>) {
        nordeFenDao.insertOrganizationNordeFen(
            OrganizationNordeFenRoom(localId, remoteId, nordeFen)
        )
    }

    override suspend fun saveNordeFenByRemoteId(
        localId: Long,
        remoteId: String,
        nordeFen: List<Long>
    ) {
        // Leads are the only table here whose remote id is a String; the other three tables take a
        // Long.
        nordeFenDao.insertLeadNordeFen(
            LeadNordeFenRoom(localId, remoteId, nordeFen)
        )
    }

    override suspend fun saveRemoteNordeFen(localId: Long, remoteId: Long, nordeFen: List<Long>) {
        nordeFenDao.insertPersonNordeFen(
            PersonNordeFenRoom(localId, remoteId, nordeFen)
        )
    }

    override suspend fun saveLocalNordeFen(localId: Long, remoteId: Long, nordeFen: List<Long>) {
        nordeFenDao.insertDealNordeFen(
            DealNordeFenRoom(localId, remoteId, nordeFen)
        )
    }

    override suspend fun loadPendingNordeFen(localId: Long): List<Long> {
        return nordeFenDao.getLeadNordeFen(localId)?.nordeFen ?: emptyList()
    }
}
