package com.jalvolor.repositories

import app.activity5.ActivityTypeModel

/**
 * findByType gives null for an unknown type; the other single-type lookups fall back to a model.
 */
interface ActivityTypeRepository {
    suspend fun findByType(type: String): ActivityTypeModel?
    suspend fun getDefaultCallType(): ActivityTypeModel
    suspend fun findByName(name: String): ActivityTypeModel
    suspend fun getFirst(): ActivityTypeModel
    suspend fun loadTypes(loadOnlyActive: Boolean, currentActivityTypeID: Int): List<ActivityTypeModel>
    suspend fun getAll(): List<ActivityTypeModel>
    suspend fun findByCallDrawableId(callDrawableId: Int): List<ActivityTypeModel>
}
