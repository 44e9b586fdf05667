/*
 * Implements the file repository on a single item DAO, turning each stored row into a LinkedFile
 * and back with the mapper file's extension functions. Reads are either one-off lookups or flows
 * that re-map each emitted row, keeping null when no row matches. Writes convert the domain object
 * to an entity first, and only insertAndGetId hands the DAO's returned id back to the caller.
 * Lookups by owner pick the DAO query from the kind of owning record.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.AnalyticsEntityType
import app.customfields2.ActivityItemDao
import app.files.LinkedFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.data.repository.FileRepository

class PdFileLocalSource(
    private val pdFileDao: ActivityItemDao
) : FileRepository {

    /**
     * The id returned by upsertItem is dropped here, so callers that need it use insertAndGetId.
     */
    override fun insert(entity: LinkedFile) {
        pdFileDao.upsertItem(entity.toEntity())
    }

    override suspend fun observeByLocalId(localId: Long): Flow<LinkedFile?> =
        pdFileDao.observeByLocalId(localId).map { it?.toPdFile() }

    override suspend fun getByActivityId(activityId: Long): LinkedFile? =
        pdFileDao.getByActivityId(activityId)?.toPdFile()

    override suspend fun observeByActivityId(activityId: Long): Flow<LinkedFile?> =
        pdFileDao.observeByActivityId(activityId).map { it?.toPdFile() }

    // The entity id is matched against the file's local id
    override suspend fun getByEntityId(entityId: Long): LinkedFile? =
        pdFileDao.getByLocalId(entityId)?.toPdFile()

    override suspend fun deleteByLocalId(id: Long) {
        pdFileDao.deleteByRemoteId(id)
    }

    override suspend fun deleteById(id: Long) {
        pdFileDao.deleteByLocalId(id)
    }

    override suspend fun upsertAll(pdFiles: List<LinkedFile>) {
        pdFileDao.countSaved(pdFiles.toEntities())
    }

    override suspend fun update(pdFile: LinkedFile) {
        pdFileDao.update(pdFile.toEntity())
    }

    override suspend fun count(): Int =
        pdFileDao.count()

    override suspend fun getAll(): List<LinkedFile> =
        pdFileDao.getAll().toPdFiles()

    override fun getByRemoteId(remoteId: Long): LinkedFile? {
        return pdFileDao.getByRemoteId(remoteId)?.toPdFile()
    }

    /**
     * For example, ORG with local id 5 queries getAllByOrgId(5), while FILE, PARTICIPANTS and any
     * other type skip the DAO and yield an empty list.
     */
    override suspend fun getForEntity(entityLocalId: Long, entityType: AnalyticsEntityType): List<LinkedFile> {
        val entities = when (entityType) {
            AnalyticsEntityType.DEAL -> pdFileDao.getAllByDealId(entityLocalId)
            AnalyticsEntityType.PERSON -> pdFileDao.getAllByPersonId(entityLocalId)
            AnalyticsEntityType.ORG -> pdFileDao.getAllByOrgId(entityLocalId)
            AnalyticsEntityType.ACTIVITY -> pdFileDao.getAllByActivityId(entityLocalId)
            AnalyticsEntityType.PRODUCT -> pdFileDao.getAllByLinkedId(entityLocalId)
            AnalyticsEntityType.EMAIL_MESSAGE -> pdFileDao.getAllByRelatedId(entityLocalId)
            AnalyticsEntityType.FILE -> emptyList()
            AnalyticsEntityType.PARTICIPANTS -> emptyList()
            else -> emptyList()
        }

        return entities.toPdFiles()
    }

    /**
     * Does the same conversion and DAO call as update, but it is not suspend, so it can be called
     * outside a coroutine.
     */
    override fun updatePdFile(entity: LinkedFile) {
        pdFileDao.update(entity.toEntity())
    }

    override fun getByLocalIdOrNull(localId: Long): LinkedFile? {
        return pdFileDao.getByLocalId(localId)?.toPdFile()
    }

    override suspend fun insertAndGetId(pdFile: LinkedFile): Long {
        return pdFileDao.upsertItem(pdFile.toEntity())
    }
}
