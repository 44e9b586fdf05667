/*
 * Stores each Change as rows made by splitChange and reads them back for one entity type as Change
 * objects. An update takes one row per changed field, and reading merges those rows again.
 */
package com.jalvolor.room.datasources

import app.customfields2.EntityChangeDao
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Change
import com.jalvolor.models.EntityAction

class EntityChangeRepository(private var dao: EntityChangeDao) : app.data.repository.EntityChangeRepository<Long> {

    override suspend fun applyChange(entityChange: Change<Long>) {
        dao.upsertEntityChanges(entityChange.splitChange())
    }

    override fun getChanges(entityType: AnalyticsEntityType): List<Change<Long>> {
        val databaseEntityChanges = dao.getByEntityType(entityType)
        // The result always lists creates first, then deletes, then one merged UpdateChange per
        // entity type and jalvolor id. This holds whatever order the DAO returns the rows in.
        return databaseEntityChanges.filter { it.changeType == EntityAction.CREATE }.toEntityChanges() +
            databaseEntityChanges.filter { it.changeType == EntityAction.DELETE }.toEntityChanges() +
            databaseEntityChanges.mergeUpdates()
    }

    override suspend fun saveChange(entityChange: Change<Long>) {
        // Unlike applyChange and enqueueChange, which upsert, this uses insertEntityChanges. What
        // a repeated row does then depends on the DAO.
        dao.insertEntityChanges(entityChange.splitChange())
    }

    override suspend fun getPendingChanges(entityType: AnalyticsEntityType): List<Change<Long>> {
        val databaseEntityChanges = dao.getByEntityType(entityType)
        return databaseEntityChanges.filter { it.changeType == EntityAction.CREATE }.toEntityChanges() +
            databaseEntityChanges.filter { it.changeType == EntityAction.DELETE }.toEntityChanges() +
            databaseEntityChanges.mergeUpdates()
    }

    override fun enqueueChange(entityChange: Change<Long>) {
        dao.upsertEntityChanges(entityChange.splitChange())
    }
}
