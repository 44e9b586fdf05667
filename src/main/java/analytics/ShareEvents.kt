/*
 * Declares a single no-argument event for the share flow being ready.
 */
package analytics

interface ShareEvents {
    fun logReady()
}
