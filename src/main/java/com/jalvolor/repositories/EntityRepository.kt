package com.jalvolor.repositories

import com.jalvolor.models.SyncableItem

/**
 * Read access by local id for entities whose ID type matches their SyncableItem ID.
 */
interface EntityRepository<ID, ENTITY : SyncableItem<ID>> {

    /**
     * Returns the entity with the given local id, or null when none is stored.
     */
    suspend fun getByLocalId(localId: Long): ENTITY?
}
