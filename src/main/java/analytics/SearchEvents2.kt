package analytics

/**
 * Separate from SearchEvents; both are on AnalyticsFacade, backed by one tracker.
 */
interface SearchEvents2 {
    fun trackSearchCount(count: Int, type: String?)
    fun trackSearchCleared()
    fun trackSearchOpened(context: String, method: String, type: String?)
    fun trackSearchCategory(category: String?)
    fun trackSearchType(type: String)
    fun trackSearchFuzzy(type: String, isFuzzy: Boolean)
}
