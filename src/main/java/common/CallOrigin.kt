package common

/** Where a call or mail starts from (the deal details' call sheet names it so). */
typealias CallOrigin = router.args.CallEmailArgs
