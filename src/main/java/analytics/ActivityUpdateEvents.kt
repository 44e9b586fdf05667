/*
 * Declares one event for an updated activity, given both its new and original state.
 */
package analytics

import app.activity5.Activity2

interface ActivityUpdateEvents {
    fun trackActivityUpdated(isOffline: Boolean, pdActivity: Activity2, originalPdActivity: Activity2, openedFromContext: String, priority: String?, isArchived: Boolean)
}
