package app.dialer

import router.args.ContactMethod

/**
 * Only dialogType is required; each id and custom number is null, or the list empty, when absent.
 */
data class CallAndMessageUIModel(
    val participantsIdList: List<Long> = emptyList(),
    val activityLocalId: Long? = null,
    val dealLocalId: Long? = null,
    val orgLocalId: Long? = null,
    val personLocalId: Long? = null,
    val leadLocalId: Long? = null,
    val dialogType: ContactMethod,
    val dealRemoteId: Long? = null,
    val orgRemoteId: Long? = null,
    val customNumber: String? = null,
    val customNumberTitle: String? = null,
)

/** A call or message to a number that a lead's custom field holds (the lead custom fields' form). */
fun CallAndMessageUIModel(
    contactMethod: ContactMethod,
    callPhoneNumber: String,
    callPersonLocalId: Long?,
    callName: String?,
): CallAndMessageUIModel = CallAndMessageUIModel(
    leadLocalId = callPersonLocalId,
    dialogType = contactMethod,
    customNumber = callPhoneNumber,
    customNumberTitle = callName,
)
