package analytics

interface ToggleEvents {
    fun trackToggleShown()
    /**
     * enabled and source are both required; neither has a default.
     */
    fun logEnabled(enabled: Boolean, source: String)
}
