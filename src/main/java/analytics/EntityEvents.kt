package analytics

import app.networkerror.EntityType

interface EntityEvents {
    fun trackErrorSnackbarOpened(entityType: EntityType)
    /**
     * The sync-error list events carry no EntityType, unlike the snackbar and details events.
     */
    fun trackSyncErrorsOpened()
    fun trackSyncErrorDetailsOpened(entityType: EntityType)
    fun trackSyncErrorsCleared()
    fun trackErrorSnackbarSeen(entityType: EntityType)
}
