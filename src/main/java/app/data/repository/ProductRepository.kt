/*
 * Each member works on User records or a user id: reads of all users, search by name, bulk insert,
 * lookups, and a delete that reports a Boolean.
 */
package app.data.repository

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User

interface ProductRepository {
    suspend fun getAllUsers():List<User>
    suspend fun searchUsers(name:String):List<User>
    suspend fun insertUsers(model: List<User>)
    /**
     * Null when no product has this remote id.
     */
    suspend fun getUserByRemoteId(remoteId: Long): User?
    suspend fun getEntityUserId(
        type: AnalyticsEntityType,
        entityId: Long
    ): Long?
    suspend fun deleteUser(id: Long): Boolean
    /**
     * Has the same signature as getAllUsers.
     */
    suspend fun getAllUsersList(): List<User>
}
