/*
 * Declares the settings search text; it has the same signature as ListEvents.trackListSearch, so
 * one tracker method serves both.
 */
package analytics

interface SettingsEvents {
    fun trackListSearch(value: String)
}
