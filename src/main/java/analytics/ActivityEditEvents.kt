/*
 * Declares the scanner events: opening with its context, the time a result took, and which
 * entities it created.
 */
package analytics

interface ActivityEditEvents {
    fun trackScannerEntitiesCreated(editCount: Int, organizationsCreated: Boolean, peopleCreated: Boolean)
    fun trackScannerOpened(openedFromContext: String)
    fun trackScannerResult(processTime: Long)
}
