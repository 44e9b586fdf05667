/*
 * Contract for Change records generic in id type: save or enqueue changes, list all or pending
 * ones per entity type, then apply one.
 */
package app.data.repository

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Change

interface EntityChangeRepository<ID> {

    suspend fun saveChange(entityChange: Change<ID>)
    fun getChanges(entityType: AnalyticsEntityType): List<Change<ID>>
    suspend fun getPendingChanges(entityType: AnalyticsEntityType): List<Change<ID>>
    suspend fun applyChange(entityChange: Change<ID>)

    fun enqueueChange(entityChange: Change<ID>)
}
