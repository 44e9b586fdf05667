/*
 * Connects FilterRoom storage to the SyncEntityHelper hooks; each hook overridden here delegates
 * to an abstract query that a subclass supplies.
 */
package app.customfields2

import filter.FilterRoom
import com.jalvolor.models.Filter

abstract class NamedRecordDao : SyncEntityHelper<FilterRoom>() {

    abstract fun getByType(type: Filter.FilterType2): List<FilterRoom>

    abstract fun deleteAll()

    abstract fun deleteByRemoteId(remoteId: Long)

    abstract fun getAll(): List<FilterRoom>

    /**
     * The remote id reported here is whatever insertEntity returns for the inserted entity, not a
     * field read from it.
     */
    override fun getRemoteId(entity: FilterRoom): Long = insertEntity(entity)

    abstract fun insertEntity(entity: FilterRoom): Long

    abstract fun updateEntity(entity: FilterRoom)

    override fun updateRemoteEntity(remoteId: Long, entity: FilterRoom) {
        // Only isActive, isPrivate, name and type are passed on; the other FilterRoom fields are
        // not handed to updateFields.
        updateFields(remoteId, entity.isActive, entity.isPrivate, entity.name, entity.type)
    }

    abstract fun updateFields(
        remoteId: Long,
        isActive: Boolean,
        isPrivate: Boolean,
        name: String,
        type: Filter.FilterType2
    )

    override fun updateLocalEntity(entity: FilterRoom) {
        // Entities whose id is null are skipped, so nothing is written for them.
        entity.id?.let { updateEntity(entity) }
    }
}
