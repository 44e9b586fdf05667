/*
 * Adapts abstract UserRoom queries and writes to the save flow of SyncEntityHelper. Its
 * getRemoteId step is an insert, so save, saveAll and getLocalId each write first. Only a negative
 * insert result makes save update the existing row instead.
 */
package app.customfields2

import app.activity4.UserRoom

/**
 * Sync helper DAO built on [SyncEntityHelper].
 */
abstract class FilterSyncDao : SyncEntityHelper<UserRoom>() {

    // ---- abstract low-level primitives ----
    abstract fun deleteByRemoteId(remoteId: Long)

    abstract fun getAll(): List<UserRoom>

    abstract fun getPending(): List<UserRoom>

    abstract fun getByRemoteId(remoteId: Long): UserRoom?

    abstract fun insert(entity: UserRoom): Long

    abstract fun update(entity: UserRoom)

    abstract fun findLocalIdByDealId(dealLocalId: Long): Long?

    abstract fun findLocalIdByOrgId(orgLocalId: Long): Long?

    abstract fun findLocalIdByPersonId(personLocalId: Long): Long?

    abstract fun findLocalIdByLeadId(leadLocalId: Long): Long?

    abstract fun findByName(name: String): List<UserRoom>

    abstract fun updateFields(
        remoteId: Long,
        name: String?,
        icon: String?,
        isActive: Boolean,
        isDeleted: Boolean,
        access: String
    )

    // ---- SyncEntityHelper overrides ----
    override fun getRemoteId(entity: UserRoom): Long = insert(entity)

    /**
     * Called by save when the entity has no local id. It writes only these five fields to the row
     * matched by remote id and leaves other UserRoom fields as stored.
     */
    override fun updateRemoteEntity(remoteId: Long, entity: UserRoom) {
        updateFields(
            remoteId = remoteId,
            name = entity.name,
            icon = entity.icon,
            isActive = entity.isActive,
            isDeleted = entity.isDeleted,
            access = entity.access
        )
    }

    /**
     * Repeats the check that save makes before calling here; an entity without a local id is
     * skipped silently.
     */
    override fun updateLocalEntity(entity: UserRoom) {
        if (entity.id != null) update(entity)
    }
}
