package app.data.repository

import com.jalvolor.models.AnalyticsEntityType
import app.files.LinkedFile
import kotlinx.coroutines.flow.Flow

interface FileRepository : BaseRepository<LinkedFile, Long> {
    suspend fun getByEntity(
        entityLocalId: Long,
        entityType: AnalyticsEntityType
    ): List<LinkedFile>
    suspend fun getAll(): List<LinkedFile>
    suspend fun save(pdFile: LinkedFile)
    suspend fun saveAll(pdFiles: List<LinkedFile>)
    suspend fun markAsDeleted(id: Long)
    /**
     * The return is a single nullable file, so each lookup yields at most one.
     */
    suspend fun getByActivityId(activityId: Long): LinkedFile?
    suspend fun getByRemoteId(entityId: Long): LinkedFile?
    suspend fun countAll(): Int
    suspend fun deleteById(id: Long)
    /**
     * Both flow getters suspend, so even obtaining the flow needs a coroutine.
     */
    suspend fun getFlowByLocalId(localId: Long): Flow<LinkedFile?>
    suspend fun getFlowByActivityId(activityId: Long): Flow<LinkedFile?>
    /**
     * Unlike save, this returns a Long.
     */
    suspend fun insertFile(pdFile: LinkedFile): Long
}
