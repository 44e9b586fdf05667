/*
 * Contact import analytics contract; counts are plain Ints, and the end event reports
 * processedCount together with a failure flag.
 */
package analytics

interface ContactGroupEvents {
    fun logContactsImportStarted()
    fun logContactsImportEntered(contactsCount: Int, groupCount: Int)
    fun logContactsImportEnded(processedCount: Int, hasFailures: Boolean)
    fun logCancelled()
    fun logContactsImportGroupSelected(selectedNrOfGroups: Int, totalNrOfGroups: Int)
}
