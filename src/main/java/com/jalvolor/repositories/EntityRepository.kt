package com.jalvolor.repositories

/**
 * Read access by local id to the entities a repository keeps.
 */
interface EntityRepository<ID, ENTITY : Any> {

    /**
     * Returns the entity with the given local id, or null when none is stored.
     */
    suspend fun getByLocalId(localId: Long): ENTITY?
}
