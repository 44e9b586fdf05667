package app.networkerror

import java.time.LocalDateTime

/**
 * A row of network_error: a change to an entity that the server refused, kept until the user has
 * seen it and dealt with it.
 */
data class NetworkErrorRoom(
    val id: Long?,
    val entityLocalId: Long,
    val entityName: String,
    val statusCode: Int,
    val errorMessage: String?,
    val entityType: EntityType,
    val operation: Operation,
    val userNotified: Boolean,
    val timestamp: LocalDateTime
)
