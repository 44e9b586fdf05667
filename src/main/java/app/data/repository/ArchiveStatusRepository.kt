/*
 * Suspending contract to archive, unarchive or mark seen a record by local id.
 */
package app.data.repository

interface ArchiveStatusRepository {
    suspend fun setArchived(localId: Long, isArchived: Boolean)
    suspend fun markSeen(localId: Long)
}
