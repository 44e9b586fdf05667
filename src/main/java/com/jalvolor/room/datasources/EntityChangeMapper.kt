package com.jalvolor.room.datasources

import app.activity4.EntityChangeRoom
import com.jalvolor.models.Change
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.EntityAction
import com.jalvolor.models.UpdateChange

internal fun List<EntityChangeRoom>.toEntityChanges(): List<Change<Long>> =
    map { it.toEntityChange() }

/**
 * One UpdateChange can have changes for multiple fields, each stored as a separate row.
 * One UpdateChange => Multiple rows
 * One CreateChange => One row
 * One DeleteChange => One row
 */
internal fun Change<Long>.splitChange(): List<EntityChangeRoom> =
    when (this) {
        is CreateChange -> {
            // A create is keyed by local id only, a delete by jalvolor id only.
            listOf(
                EntityChangeRoom(
                    entityType = entityType,
                    changeType = operation,
                    entityLocalId = entityLocalId,
                ),
            )
        }
        is UpdateChange -> {
            // An UpdateChange with an empty changes map produces no rows, so nothing of it is
            // stored.
            changes.map { (fieldName, fieldValue) ->
                EntityChangeRoom(
                    entityType = entityType,
                    changeType = operation,
                    entityJalvolorId = entityJalvolorId,
                    changedFieldName = fieldName,
                    newValue = fieldValue,
                )
            }
        }
        is DeleteChange -> {
            listOf(
                EntityChangeRoom(
                    entityType = entityType,
                    changeType = operation,
                    entityJalvolorId = entityJalvolorId,
                ),
            )
        }
    }

/**
 * Groups update rows by entity type and jalvolor id; toMap keeps the last value when a field
 * repeats. Rows title to "A" then title to "B" for entity 7 give one UpdateChange with title "B".
 */
internal fun List<EntityChangeRoom>.mergeUpdates(): Collection<Change<Long>> =
    filter { it.changeType == EntityAction.UPDATE }
        .groupBy(
            keySelector = { it.entityType to it.entityJalvolorId },
            valueTransform = { it.changedFieldName to it.newValue.orEmpty() },
        )
        .map { (key, changes) ->
            UpdateChange(
                entityType = key.first,
                entityJalvolorId = key.second,
                changes = changes.toMap(),
            )
        }

/**
 * An UPDATE row maps to a single-field change here; mergeUpdates combines them per entity.
 */
private fun EntityChangeRoom.toEntityChange(): Change<Long> = when (changeType) {
    EntityAction.CREATE -> {
        CreateChange(
            entityType = entityType,
            entityLocalId = entityLocalId,
        )
    }
    EntityAction.UPDATE -> {
        UpdateChange(
            entityType = entityType,
            entityJalvolorId = entityJalvolorId,
            changes = mapOf(changedFieldName to newValue.orEmpty()),
        )
    }
    EntityAction.DELETE -> {
        DeleteChange(
            entityType = entityType,
            entityJalvolorId = entityJalvolorId,
        )
    }
}
