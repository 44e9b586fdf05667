@file:JvmName("NetworkErrorMapper")

package com.jalvolor.room.datasources

import networkerror.NetworkError
import networkerror.NetworkActionType
import networkerror.NetworkEntityType
import changelog.ChangeActionType
import changelog.ChangeLogEntry
import changelog.EntityType

/**
 * Enum values are converted by name; valueOf throws IllegalArgumentException when a name is
 * missing, so both enum pairs must keep matching constant names.
 */
fun NetworkError.toNetworkErrorModel(): ChangeLogEntry =
    ChangeLogEntry(
        id = id,
        localId = localId,
        remoteId = remoteId,
        message = message,
        type = type,
        entityType = EntityType.valueOf(entityType.name),
        actionType = ChangeActionType.valueOf(actionType.name),
        requestMade = requestMade,
        networkChangeIds = networkChangeIds,
    )

/**
 * id is always null here, so every insert gets a generated row id and an entry's existing id is
 * dropped.
 */
fun ChangeLogEntry.toNetworkErrorEntity(): NetworkError =
    NetworkError(
        id = null,
        localId = localId,
        message = message,
        remoteId = remoteId,
        type = type,
        entityType = NetworkEntityType.valueOf(entityType.name),
        actionType = NetworkActionType.valueOf(actionType.name),
        requestMade = requestMade,
        networkChangeIds = networkChangeIds,
    )
