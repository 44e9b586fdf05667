package analytics

interface ActivityCountEvents2 {
    fun trackActivityCountChanged()
    /**
     * Distinct from ActivityCountEvents; both are on AnalyticsFacade, backed by one tracker.
     */
    fun trackActivityCountShown(count: Int)
}
