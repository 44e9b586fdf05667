/*
 * Passes seen and archived updates, keyed by local id, straight to the DAO with no dispatcher
 * switch or transaction.
 */
package com.jalvolor.room.datasources

import app.customfields2.LeadDao3
import app.data.repository.ArchiveStatusRepository

class FileMapper(private val dao: LeadDao3) : ArchiveStatusRepository {

    override suspend fun markSeen(localId: Long) {
        dao.markSeenByLocalId(localId)
    }

    override suspend fun setArchived(localId: Long, isArchived: Boolean) {
        dao.setArchived(localId, isArchived)
    }
}
