package navargs

import router.args.DealLeadLinkingInitArgs

/**
 * The deal-or-lead picker's arguments for a screen with no e-mail thread: the persons whose deals
 * and leads are offered.
 */
fun SelectDealOrLeadArgs(personIds: List<Long>): DealLeadLinkingInitArgs =
    DealLeadLinkingInitArgs(personIds = personIds, emailThreadId = null)
