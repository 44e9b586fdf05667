/*
 * Stores entity changes as rows through the DAO and rebuilds them for reading, with
 * EntityChangeMapper doing both conversions. An update is written as one row per changed field,
 * and both read methods regroup those rows into one update per entity.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Change
import com.jalvolor.models.EntityAction
import app.customfields2.EntityChangeDao
import app.data.repository.EntityChangeRepository

class EntityChangeLocalDataSource(
    private val dao: EntityChangeDao
) : EntityChangeRepository<String> {


    /**
     * Goes through the DAO's insert call, while enqueueChange and applyChange both go through
     * upsert.
     */
    override suspend fun saveChange(entityChange: Change<String>) {
        dao.insertEntityChanges(EntityChangeMapper.toEntityRows(entityChange))
    }

    override fun enqueueChange(entityChange: Change<String>) {
        dao.upsertEntityChanges(EntityChangeMapper.toEntityRows(entityChange))
    }

    override suspend fun applyChange(entityChange: Change<String>) {
        dao.upsertEntityChanges(EntityChangeMapper.toEntityRows(entityChange))
    }

    override suspend fun getPendingChanges(entityType: AnalyticsEntityType): List<Change<String>> {
        val rows = dao.getByEntityType(entityType)

        // The result order is fixed, whatever the row order: all creates, then all deletes, then
        // merged updates. For example, rows UPDATE(5, title), CREATE(local 3), UPDATE(5, value)
        // give [create 3, update 5 {title, value}].
        val result = mutableListOf<Change<String>>()
        result += EntityChangeMapper.toEntityChanges(
            rows.filter { it.changeType == EntityAction.CREATE }
        )
        result += EntityChangeMapper.toEntityChanges(
            rows.filter { it.changeType == EntityAction.DELETE }
        )


        // mergeUpdates filters for UPDATE rows itself, so every row can be passed here.
        result += EntityChangeMapper.mergeUpdates(rows)

        return result
    }

    /**
     * Builds the same list as getPendingChanges, but without suspending.
     */
    override fun getChanges(entityType: AnalyticsEntityType): List<Change<String>> {
        val rows = dao.getByEntityType(entityType)

        val result = mutableListOf<Change<String>>()
        result += EntityChangeMapper.toEntityChanges(
            rows.filter { it.changeType == EntityAction.CREATE }
        )
        result += EntityChangeMapper.toEntityChanges(
            rows.filter { it.changeType == EntityAction.DELETE }
        )


        result += EntityChangeMapper.mergeUpdates(rows)

        return result
    }
}
