/*
 * Declares the search events: opening, dismissal, category and type picks, result counts, and a
 * selected result flagged fuzzy or not.
 */
package analytics

interface SearchEvents2 {
    fun trackSearchCount(count: Int, type: String?)
    fun trackSearchDismissed()
    fun trackSearchOpened(context: String, method: String, type: String?)
    fun trackSearchCategorySelected(category: String?)
    fun trackSearchType(type: String)
    fun trackSearchResultSelected(type: String, isFuzzy: Boolean)
}
