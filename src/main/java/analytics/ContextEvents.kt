/*
 * One-method contract that logs a single context string.
 */
package analytics

interface ContextEvents {
    fun logContext(context: String)
}
