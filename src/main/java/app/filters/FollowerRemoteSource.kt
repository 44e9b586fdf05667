/*
 * Lists follower ids per item type; lead ids are Strings, all the others are Long.
 */
package app.filters

interface FollowerRemoteSource {
    suspend fun getDealFollowerIds(dealId: Long): List<Long>
    suspend fun getPersonFollowerIds(personId: Long): List<Long>
    suspend fun getOrganizationFollowerIds(organizationId: Long): List<Long>
    suspend fun getLeadFollowerIds(leadId: String): List<Long>
}
