/*
 * Declares the calling-sheet event, which carries the list of enabled callers.
 */
package analytics

interface CallerEvents {
    fun trackCallingSheetOpened(callersEnabled: List<String>)
}
