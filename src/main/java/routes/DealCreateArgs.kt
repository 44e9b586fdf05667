package routes

/**
 * What the deal creation from a lead is opened with: the lead's local id first (the convert screen,
 * TaltaTraToDealActivity, reads these arguments).
 */
typealias DealCreateArgs = router.args.LeadLinkArgs
