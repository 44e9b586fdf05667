package filters

/**
 * The activity list's timeline filter (the index of its option: overdue, today, tomorrow, this week,
 * next week) as the date-range code DateRangeProvider turns into a from/to pair for the server.
 */
object TimeFilters {
    fun dateFilterCodes(): Map<Int, Int> = mapOf(0 to 1, 1 to 2, 2 to 3, 3 to 4, 4 to 5)
}
