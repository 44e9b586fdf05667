package com.jalvolor.base.presentation.customsnackbar.permissionerror

import app.networkerror.EntityType
import app.networkerror.Operation

/**
 * Describes one permission error: its id, the affected entity's local id and type, the failed
 * operation and a notified flag.
 */
data class PermissionErrorSnackbarUIModel(
    val errorId: Long,
    val entityLocalId: Long,
    val entityType: EntityType,
    val operation: Operation,
    val userNotified: Boolean,
)
