/*
 * Stores and reads activity types through the DAO, converting between database rows and domain
 * models with the injected mapper.
 */
package com.jalvolor.room.datasources

import app.activity5.ActivityTypeModel
import app.customfields2.ActivityTypeDao
import app.activity4.ActivityTypeRoom
import mappers.DatabaseEntityMapper
import app.data.repository.ActivityTypeRepository

class ActivityTypeDataSource(
    private val dao: ActivityTypeDao,
    private val mapper: DatabaseEntityMapper,
) : ActivityTypeRepository {

    override suspend fun deleteById(id: Long) {
        dao.deleteById(id)
    }

    override suspend fun getAll(): List<ActivityTypeModel>? {
        // A null result from the DAO is passed on as null, not as an empty list.
        return dao.getAllActivityTypes()?.map { type ->
            mapper.toDomain(type)
        }
    }

    override suspend fun insertAll(types: List<ActivityTypeModel>) {
        // Every model is converted before the first insert, so a failed mapping inserts nothing,
        // and rows are then inserted one call at a time.
        types.map { activityType ->
            mapper.toDatabaseEntity(activityType)
        }.forEach { dao.insert(it) }
    }
}
