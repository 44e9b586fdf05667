/*
 * Declares storage of LinkedFile records, pairing non-suspending single-row calls with suspending
 * queries, bulk upserts, deletes and a count. Files can be read per owning entity, keyed by its id
 * and AnalyticsEntityType, or observed as Flows of a nullable LinkedFile.
 */
package app.data.repository

import com.jalvolor.models.AnalyticsEntityType
import app.files.LinkedFile
import kotlinx.coroutines.flow.Flow

interface FileRepository {
    fun insert(entity: LinkedFile)
    fun updatePdFile(entity: LinkedFile)
    fun getByRemoteId(remoteId: Long): LinkedFile?
    fun getByLocalIdOrNull(localId: Long): LinkedFile?
    suspend fun getForEntity(
        entityLocalId: Long,
        entityType: AnalyticsEntityType
    ): List<LinkedFile>
    suspend fun getAll(): List<LinkedFile>
    suspend fun update(pdFile: LinkedFile)
    suspend fun upsertAll(pdFiles: List<LinkedFile>)
    suspend fun deleteByLocalId(id: Long)
    suspend fun getByActivityId(activityId: Long): LinkedFile?
    suspend fun getByEntityId(entityId: Long): LinkedFile?
    suspend fun count(): Int
    suspend fun deleteById(id: Long)
    /**
     * Both observe calls suspend only to hand back the Flow; values arrive when it is collected.
     */
    suspend fun observeByLocalId(localId: Long): Flow<LinkedFile?>
    suspend fun observeByActivityId(activityId: Long): Flow<LinkedFile?>
    /**
     * Unlike update, this returns a Long.
     */
    suspend fun insertAndGetId(pdFile: LinkedFile): Long
}
