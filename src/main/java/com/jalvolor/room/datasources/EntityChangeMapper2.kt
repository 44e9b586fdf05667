package com.jalvolor.room.datasources

import com.jalvolor.models.Change
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.EntityAction
import com.jalvolor.models.UpdateChange
import app.activity4.EntityChangeRoom

object EntityChangeMapper {

    /**
     * One stored row maps to one change. CREATE carries only the local id. UPDATE holds the single
     * field stored on its row. DELETE carries only the Jalvolor id.
     */
    private fun toEntityChange(row: EntityChangeRoom): Change<String> =
        when (row.changeType) {

            EntityAction.CREATE -> CreateChange(
                entityType = row.entityType,
                entityLocalId = row.entityLocalId
            )

            EntityAction.UPDATE -> UpdateChange(
                entityType = row.entityType,
                entityJalvolorId = row.entityJalvolorIdString,
                changes = mapOf(row.changedFieldName to row.newValue.orEmpty())
            )

            EntityAction.DELETE -> DeleteChange(
                entityType = row.entityType,
                entityJalvolorId = row.entityJalvolorIdString
            )
        }

    /**
     * Updates are not merged here, so an entity with three changed fields yields three
     * UpdateChanges.
     */
    fun toEntityChanges(rows: List<EntityChangeRoom>): List<Change<String>> =
        rows.map(::toEntityChange)

    // Domain → Room
    fun toEntityRows(entityChange: Change<String>): List<EntityChangeRoom> =
        when (entityChange) {

            is CreateChange -> listOf(
                EntityChangeRoom(
                    entityType = entityChange.entityType,
                    changeType = entityChange.operation,
                    entityLocalId = entityChange.entityLocalId
                )
            )

            is DeleteChange -> listOf(
                EntityChangeRoom(
                    entityType = entityChange.entityType,
                    changeType = entityChange.operation,
                    entityJalvolorIdString = entityChange.entityJalvolorId
                )
            )

            is UpdateChange -> entityChange.changes.map { (field, value) ->
                EntityChangeRoom(
                    entityType = entityChange.entityType,
                    changeType = entityChange.operation,
                    entityJalvolorIdString = entityChange.entityJalvolorId,
                    changedFieldName = field,
                    newValue = value
                )
            }
        }

    /**
     * Reverses the one-row-per-field split done by toEntityRows. Rows are grouped by entity type
     * and Jalvolor id, giving one UpdateChange per entity. Rows (DEAL, 5, title=A), (DEAL, 5,
     * value=10) and (DEAL, 5, title=B) become one change: {title=B, value=10}.
     */
    fun mergeUpdates(rows: List<EntityChangeRoom>): Collection<Change<String>> =
        rows
            .filter { it.changeType == EntityAction.UPDATE }
            .groupBy { it.entityType to it.entityJalvolorIdString }
            .map { (key, rows) ->
                val (entityType, jalvolorId) = key

                // A field keeps the position of its first row, but the value from the last row in
                // DAO order wins.
                val changes = linkedMapOf<String, String>()
                rows.forEach { row ->
                    changes[row.changedFieldName] = row.newValue.orEmpty()
                }

                UpdateChange(
                    entityType = entityType,
                    entityJalvolorId = jalvolorId,
                    changes = changes
                )
            }
}
