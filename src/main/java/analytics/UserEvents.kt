/*
 * Declares a single no-argument event for a user change.
 */
package analytics

interface UserEvents {
    fun trackUserChanged()
}
