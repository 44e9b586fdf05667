package router.args

import app.models.organization.Person

/**
 * Whom a call or e-mail from the call sheet goes to, where it was started and the entities it
 * belongs to (logged with the call).
 */
data class CallEmailArgs(
    val person: Person?,
    val openedFromContext: String? = null,
    val dealSqlId: Long? = null,
    val dealRemoteId: Long? = null,
    val orgRemoteId: Long? = null,
    val activityLocalId: Long? = null,
    val orgLocalId: Long? = null,
    val leadLocalId: Long? = null,
)
