package router.args

/**
 * Only dialogType is required; every other field defaults to empty or null, so callers set just
 * what applies.
 */
data class ShowCallAndMessageData(
    // Common data
    val contactsId: List<Long> = emptyList(),
    val dialogType: ContactMethod,
    val callContext: String = "",
    // Activity data
    val activityLocalId: Long? = null,
    // Deal data
    val dealLocalId: Long? = null,
    // Organisation data
    val orgLocalId: Long? = null,
    // Lead data
    val leadLocalId: Long? = null,
    // External data
    val dealRemoteId: Long? = null,
    val orgRemoteId: Long? = null,
    val customNumber: String? = null,
    val customNumberTitle: String? = null,
)
