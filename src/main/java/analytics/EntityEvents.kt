package analytics

import app.networkerror.EntityType

interface EntityEvents {
    fun trackEntityStarted(entityType: EntityType)
    /**
     * Stopped and refreshed carry no EntityType, unlike started, created and updated.
     */
    fun trackEntityStopped()
    fun trackEntityCreated(entityType: EntityType)
    fun trackEntityRefreshed()
    fun trackEntityUpdated(entityType: EntityType)
}
