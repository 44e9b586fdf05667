package analytics

interface ContactGroupEvents {
    fun logDone()
    fun logContactsGroups(contactsCount: Int, groupCount: Int)
    fun logProcessed(processedCount: Int, hasFailures: Boolean)
    fun logCancelled()
    /**
     * Reports both the selected and the total group counts, e.g. 2 of 5.
     */
    fun logGroupSelection(selectedNrOfGroups: Int, totalNrOfGroups: Int)
}
