/*
 * Keeps local entity writes and a queue of Create, Update and Delete changes together, then pushes
 * that queue through the subclass's sync calls. updateEntity writes the entity and records its
 * change in one runInTransaction block. pushChanges later reads the changes for entityType, syncs
 * each one and hands the handled ones to enqueueChange.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.JalvolorTransactionManager
import app.filters.ChangesTrigger
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Change
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.UpdateChange
import app.data.repository.EntityChangeRepository
import app.domain.DeleteDealsResult
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import response.ApiResponse

abstract class BaseEntityRepository<ID, ENTITY : Any>(
    override val di: DI,
    private val changesDataSource: EntityChangeRepository<ID>
) : EntityRepository<ID, ENTITY>, DIAware {

    /**
     * Resolved lazily from di by Kodein on first use.
     */
    private val transactionManager: JalvolorTransactionManager
            by instance<JalvolorTransactionManager>()

    private val changesTrigger: ChangesTrigger
            by instance<ChangesTrigger>()

    /**
     * Tags each recorded change and selects which changes pushChanges reads.
     */
    abstract val entityType: AnalyticsEntityType

    /**
     * The entity's local and remote ids, as a SyncableItem keeps them; a model that keeps them
     * otherwise overrides these.
     */
    protected open fun localIdOf(entity: ENTITY): Long? = (entity as SyncableItem<*>).id

    /**
     * The cast is unchecked, so a data value of another type is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun remoteIdOf(entity: ENTITY): ID? = (entity as SyncableItem<ID>).data

    protected abstract suspend fun diffFields(
        newEntity: ENTITY,
        old: ENTITY
    ): Map<String, String>

    protected abstract suspend fun writeEntity(entity: ENTITY)

    protected abstract fun prepareEntity(entity: ENTITY)

    protected abstract fun syncDelete(deleteChange: DeleteChange<ID>): ApiResponse

    protected abstract fun syncCreate(createChange: CreateChange<ID>): ApiResponse

    abstract suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long? = null): DeleteDealsResult?

    protected abstract fun syncUpdate(updateChange: UpdateChange<ID>): ApiResponse

    /**
     * Tries to save the entity.
     *
     * @param entity to save
     */
    open suspend fun saveEntity(entity: ENTITY) {
        // Pre-processes the entity before saving.
        prepareEntity(entity)

        transactionManager.runInTransaction {
            // Saves the entity
            writeEntity(entity)

            // Saves change that local entity is deleted on server.
            remoteIdOf(entity)?.let {
                sendChange(DeleteChange(entityType, it))
            }
        }
    }

    open suspend fun storeEntity(entity: ENTITY) {
        writeEntity(entity)
    }

    open suspend fun storeEntities(entities: List<ENTITY>) {
        // All writes share one transaction and, unlike updateEntity, no change is recorded.
        transactionManager.runInTransaction {
            entities.forEach { entity ->
                writeEntity(entity)
            }
        }
    }

    open suspend fun updateEntity(entity: ENTITY) {
        // Read before the write, so the stored copy still holds the old state for diffFields.
        val oldEntity = localIdOf(entity)?.let { getByLocalId(it) }

        transactionManager.runInTransaction {
            // Saves the entity
            writeEntity(entity)

            val jalvolorId = remoteIdOf(entity)
            // Otherwise a CreateChange is keyed by local id, or 0 if there is none; e.g. local id
            // 7 with no remote id gives CreateChange(entityType, 7).
            if (oldEntity != null && jalvolorId != null) {
                val changeValues = diffFields(entity, oldEntity)
                sendChange(UpdateChange(entityType, jalvolorId, changeValues))
            } else {
                sendChange(CreateChange(entityType, localIdOf(entity) ?: 0))
            }
        }

        // Fires only after the transaction block returns.
        changesTrigger.trigger()
    }

    @Synchronized
    open fun pushChanges() {
        // Sync calls are blocking and run one change at a time. @Synchronized stops two threads
        // pushing at once, and an unhandled response does not stop the loop.
        changesDataSource.getChanges(entityType).forEach { change ->
            when (change) {
                is CreateChange -> syncCreate(change)
                is UpdateChange -> syncUpdate(change)
                is DeleteChange -> syncDelete(change)
            }.let { response ->
                // successful, forbidden or bad request responses are treated as handled
                if (response.isSuccessful || response.code in arrayOf(
                        403,
                        400
                    )
                ) {
                    // E.g. responses 200, 500 and 403 pass the first and third changes here.
                    acknowledgeChange(change)
                }
            }
        }
    }

    /**
     * Only stores the change; syncing happens later in pushChanges.
     */
    protected suspend fun sendChange(change: Change<ID>) {
        changesDataSource.saveChange(change)
    }

    /**
     * Only changes that pushChanges treats as handled reach enqueueChange.
     */
    private fun acknowledgeChange(change: Change<ID>) =
        changesDataSource.enqueueChange(change)

    /**
     * Excludes changed entities from [entities]
     *
     * @param entities  that are originally passed to sync
     * @param changes   whose entities are excluded from passing to sync
     * @return new list with entities that are not changed
     */
    fun removeChangedEntities(
        entities: List<ENTITY>,
        changes: List<Change<ID>>
    ): List<ENTITY> {
        // A copy, so the caller's list stays unchanged.
        val resultEntities = ArrayList(entities)
        val entitiesToExclude = arrayListOf<ENTITY>()

        // Create changes match by local id, Update and Delete changes by remote id. find takes the
        // first match only, and an unmatched change excludes nothing.
        changes.forEach { change ->
            when (change) {
                is CreateChange -> entities.find { localIdOf(it) == change.entityLocalId }
                is UpdateChange -> entities.find { remoteIdOf(it) == change.entityJalvolorId }
                is DeleteChange -> entities.find { remoteIdOf(it) == change.entityJalvolorId }
            }?.let { entitiesToExclude.add(it) }
        }

        // removeAll also drops equal duplicates; e.g. A(local 1, remote 10) and B(local 2) with
        // Create(2) and Update(10) leave an empty list.
        resultEntities.removeAll(entitiesToExclude)

        return resultEntities
    }

}
