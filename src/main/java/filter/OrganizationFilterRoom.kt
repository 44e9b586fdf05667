package filter

/**
 * A row of filters_org: an organization that matches a filter.
 */
data class OrganizationFilterRoom(
    val filterRemoteId: Long,
    val organizationRemoteId: Long
)
