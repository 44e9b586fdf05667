package app.customfield

/**
 * Same shape as DealCustomFieldRoom but keyed by organizationLocalId. Only value may be null.
 */
data class OrganizationCustomFieldRoom(
    val id: Long,
    val customFieldRemoteId: Long,
    val organizationLocalId: Long,
    val keySuffix: String,
    val value: String?,
)
