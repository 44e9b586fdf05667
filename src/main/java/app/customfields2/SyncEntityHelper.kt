package app.customfields2

import app.activity4.HasId

/**
 * Base for saving entities that carry a local id and an optional remote id (altId).
 */
abstract class SyncEntityHelper<T : HasId> {

    /**
     * Returns the id from [getRemoteId] when positive, otherwise the entity's local id,
     * otherwise the local id found by its altId, or -1L.
     */
    fun getLocalId(entity: T): Long {
        // getRemoteId runs on every call, even when the entity already has an id, so any write it
        // performs happens each time.
        val transId = getRemoteId(entity)
        // Zero is not positive, so a result of 0 falls through to the local id and altId lookups.
        if (transId > 0) return transId
        // Fallback order: local id, then the id found by altId, then -1L when both are missing.
        return entity.id ?: entity.altId?.let { findLocalId(it) } ?: -1L
    }

    /**
     * Saves the entity. When [getRemoteId] gives a negative result, the entity is updated
     * by its local id, or else by its altId, after which its local id is looked up.
     * Returns the resulting id, or -1L.
     */
    fun save(entity: T): Long {
        val transId = getRemoteId(entity)
        // Only negative results take the update path; 0 is returned unchanged as the saved id.
        if (transId < 0) {
            if (entity.id != null) {
                updateLocalEntity(entity)
            } else {
                entity.altId?.let { updateRemoteEntity(it, entity) }
                // Overwrites entity.id, possibly with null when altId is null or not found; the
                // method then returns -1L.
                entity.id = entity.altId?.let { findLocalId(it) }
            }
            return entity.id ?: -1L
        }
        return transId
    }

    /**
     * Saves all entities and returns the id of each.
     */
    fun saveAll(entities: List<T>): List<Long> = entities.map { save(it) }

    /**
     * Primary id step used by [getLocalId] and [save]; a negative result makes [save] update the entity instead.
     */
    abstract fun getRemoteId(entity: T): Long

    /**
     * Finds the local id for a remote id.
     */
    abstract fun findLocalId(remoteId: Long): Long?

    /**
     * Updates an entity that has a local id.
     */
    abstract fun updateLocalEntity(entity: T)

    /**
     * Updates the entity stored under the given remote id.
     */
    abstract fun updateRemoteEntity(remoteId: Long, entity: T)
}
