package app.data.repository

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User

interface ProductRepository {
    /**
     * Products are returned as User models.
     */
    suspend fun getAllProducts():List<User>
    suspend fun searchByName(name:String):List<User>
    suspend fun saveAll(model: List<User>)
    /**
     * Non-null, so a missing product cannot be reported as null.
     */
    suspend fun getByRemoteId(remoteId: Long): User
    suspend fun getEntityLocalId(
        type: AnalyticsEntityType,
        entityId: Long
    ): Long
    suspend fun isDeleted(id: Long): Boolean
    suspend fun getAll(): List<User>
}
