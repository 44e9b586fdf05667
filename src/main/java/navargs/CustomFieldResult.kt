package navargs

/** The value the custom field editor hands back under "customFieldResult" (CustomFieldDetailsCScreen). */
typealias CustomFieldResult = router.args.CustomFieldResultsArgs
