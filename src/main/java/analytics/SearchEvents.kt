package analytics

interface SearchEvents {
    fun logSearch(context: String)
    fun logToggle(isEnabled: Boolean)

    fun logCompanies(nrOfCompanies: Int)

    fun logMethod(method: String)

    /**
     * Takes the same boolean as logToggle, plus a source string.
     */
    fun logEnabled(enabled: Boolean, source: String)

    fun logResult(type: String, result: String)

    fun logNoResults()

    fun logSearchCleared()
}
