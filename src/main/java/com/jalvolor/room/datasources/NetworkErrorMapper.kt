/*
 * Converts between stored network_error rows and the ChangeLogEntry values used for the error
 * list.
 */
@file:JvmName("NetworkErrorMapper")

package com.jalvolor.room.datasources

import app.networkerror.NetworkErrorRoom
import changelog.ChangeLogEntry

/**
 * A stored network_error row as the change-log entry the error list shows; the fields match one to
 * one.
 */
fun NetworkErrorRoom.toNetworkErrorModel(): ChangeLogEntry =
    ChangeLogEntry(
        id = id,
        entityLocalId = entityLocalId,
        entityName = entityName,
        statusCode = statusCode,
        errorMessage = errorMessage,
        entityType = entityType,
        operation = operation,
        userNotified = userNotified,
        timestamp = timestamp,
    )

/**
 * The id is set to null rather than copied, so an entry's id is never written into the row; only
 * the reverse mapping carries it.
 */
fun ChangeLogEntry.toNetworkErrorEntity(): NetworkErrorRoom =
    NetworkErrorRoom(
        id = null,
        entityLocalId = entityLocalId,
        entityName = entityName,
        statusCode = statusCode,
        errorMessage = errorMessage,
        entityType = entityType,
        operation = operation,
        userNotified = userNotified,
        timestamp = timestamp,
    )
