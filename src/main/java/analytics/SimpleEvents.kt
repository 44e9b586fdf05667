/*
 * One no-argument hook, logReady, and nothing else.
 */
package analytics

interface SimpleEvents {
    fun logReady()
}
