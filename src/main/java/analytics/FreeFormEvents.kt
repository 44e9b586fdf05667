/*
 * Declares one event with a free-form count and whether free-form is enabled.
 */
package analytics

interface FreeFormEvents {
    fun trackFreeFormCount(count: Int, isFreeFormEnabled: Boolean)
}
