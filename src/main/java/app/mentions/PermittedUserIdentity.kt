/*
 * Groups a remote user ID with local deal, lead, person and organization IDs, all nullable.
 */
package app.mentions

data class PermittedUserIdentity(
    val remoteUserId: Long?,
    val localDealId: Long?,
    val localLeadId: Long?,
    val localPersonId: Long?,
    val localOrganizationId: Long?
)
