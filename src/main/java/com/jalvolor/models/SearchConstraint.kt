package com.jalvolor.models

/**
 * The search text that lists filter by, under the name most callers use.
 */
typealias SearchConstraint = SearchQuery
