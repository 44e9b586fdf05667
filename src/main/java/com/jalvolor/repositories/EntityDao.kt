package com.jalvolor.repositories

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User

/**
 * Despite the generic name, every lookup returns User.
 */
interface EntityDao {

    suspend fun getAll(): List<User>

    /**
     * The parameter is named jalvolorId here too, as in getByJalvolorId.
     */
    suspend fun getById(jalvolorId: Long): User?

    suspend fun getByJalvolorId(jalvolorId: Long): User?

    /**
     * @param type to find by
     * @param entityId to find by
     * @return id that corresponds to the given entity, will be null if nothing was found
     */
    suspend fun findJalvolorId(type: AnalyticsEntityType, entityId: Long): Long?

    suspend fun getPending(): List<User>

    /**
     * Returns null when nothing is stored.
     */
    suspend fun getFirst(): User?

    suspend fun clearAll()

    suspend fun search(query: String): List<User>

}
