package changelog

import app.networkerror.EntityType
import app.networkerror.Operation
import java.time.LocalDateTime

/**
 * A change the server refused (for example with 403): which entity, what was attempted, the status
 * code and message, and whether the user has been told. Stored as a network_error row.
 */
data class ChangeLogEntry(
    val id: Long? = null,
    val entityLocalId: Long,
    val entityName: String,
    val statusCode: Int,
    val errorMessage: String?,
    val entityType: EntityType,
    val operation: Operation,
    val userNotified: Boolean = false,
    val timestamp: LocalDateTime = LocalDateTime.now(),
)
