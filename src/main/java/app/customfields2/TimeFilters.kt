package app.customfields2

/**
 * SQL conditions on activities.start (unix seconds) for the activity list's time filters: 1 is
 * past (overdue), 1000 is upcoming. Any other filter adds no condition.
 */
object TimeFilters {
    private const val PAST = 1
    private const val UPCOMING = 1000

    fun getSelection(timeFilter: Int): String = when (timeFilter) {
        PAST -> "activities.start < ?"
        UPCOMING -> "activities.start >= ?"
        else -> ""
    }

    fun getSelectionArgs(timeFilter: Int): List<Any> = when (timeFilter) {
        PAST, UPCOMING -> listOf(System.currentTimeMillis() / 1000)
        else -> emptyList()
    }
}
