/*
 * Groups four nullable ids, for deal, lead, person and org, as one value.
 */
package router.args

data class MailEntityIds(
    val dealRemoteId: Long?,
    val leadLocalId: Long?,
    val personRemoteId: Long?,
    val orgRemoteId: Long?
)
