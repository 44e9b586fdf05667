package app.data.repository

import app.activity5.ActivityTypeModel

interface ActivityTypeRepository {
    suspend fun getAll(): List<ActivityTypeModel>?
    suspend fun insertAll(types: List<ActivityTypeModel>)
    /**
     * Removes one type by id, while insertAll writes a whole list.
     */
    suspend fun deleteById(id: Long)
}
