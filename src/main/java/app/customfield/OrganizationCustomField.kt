package app.customfield

/**
 * Same shape as DealCustomField but keyed by organizationLocalId. Only value may be null.
 */
data class OrganizationCustomField(
    val id: Long,
    val customFieldRemoteId: Long,
    val organizationLocalId: Long,
    val keySuffix: String,
    val value: String?,
)
