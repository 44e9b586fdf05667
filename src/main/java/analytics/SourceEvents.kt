/*
 * Declares one event that carries a source name as a plain string.
 */
package analytics

interface SourceEvents {
    fun trackSource(source: String)
}
