package app.activity5

/**
 * The activity model, under the name most of its callers import.
 */
typealias Activity2 = activity.PdActivity
