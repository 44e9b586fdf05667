package networkerror.ui

import app.networkerror.EntityType
import app.networkerror.Operation

/**
 * One row of the network-error list. Only errorId is var, so it alone can change after
 * construction; every other field is fixed.
 */
data class NetworkErrorUiItem(
    /* id of the [NetworkError] which the item represents*/
    var errorId: Long,
    /* status code of an error */
    val statusCode: Int,
    /* local id of the affected entity */
    val entityLocalId: Long,
    /* the name of the entity that the error is related to */
    val entityName: String,
    /* the type of the entity that the error is related to */
    val entityType: EntityType,
    /*  the operation which was aimed to be performed */
    val operation: Operation,
    /*  if the [User] was notified about the error*/
    val userNotified: Boolean,
    /*  timestamp of an error that is localized */
    val localizedTimestamp: String,
)
