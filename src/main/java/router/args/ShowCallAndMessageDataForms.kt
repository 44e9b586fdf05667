package router.args

/**
 * The call-or-message request under the names the lead screens pass: the contacts' raw ids, the
 * source the call is made from, and the lead's local id.
 */
fun ShowCallAndMessageData(
    rawContactIds: List<Long>,
    dialogType: ContactMethod,
    callSource: String,
    leadSqlId: Long?,
    customNumber: String?,
    customNumberTitle: String?,
): ShowCallAndMessageData = ShowCallAndMessageData(
    contactsId = rawContactIds,
    dialogType = dialogType,
    callContext = callSource,
    leadLocalId = leadSqlId,
    customNumber = customNumber,
    customNumberTitle = customNumberTitle,
)
