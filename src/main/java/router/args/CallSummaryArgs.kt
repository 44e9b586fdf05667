package router.args

/**
 * The call summary's arguments (the call's linked person, deal, activity, organization and lead, its
 * duration, start and source) are the related-activities list's, under the name the call screens use.
 */
typealias CallSummaryArgs = app.navigation2.RelatedPdActivityListArgs
