/*
 * One-method contract that logs a reference with its context string.
 */
package analytics

interface ReferenceEvents {
    fun logReference(context: String)
}
