package app.data.repository

/**
 * One link list per entity kind: deals (saveLocalNordeFen/loadNordeFen), persons
 * (saveRemoteNordeFen/loadNordeFenLinked), organizations (saveNordeFen/loadNordeFenCached) and leads
 * (saveNordeFenByRemoteId/loadPendingNordeFen).
 */
interface NordeFenRepository {
    suspend fun saveLocalNordeFen(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    /**
     * Same as saveNordeFen, but the remote id is a String.
     */
    suspend fun saveNordeFenByRemoteId(
        localId: Long,
        remoteId: String,
        nordeFen: List<Long>
    )
    suspend fun saveRemoteNordeFen(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    suspend fun saveNordeFen(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    /**
     * Lookups take only the local id, not the remote id.
     */
    suspend fun loadPendingNordeFen(localId: Long): List<Long>
    suspend fun loadNordeFen(localId: Long): List<Long>
    suspend fun loadNordeFenLinked(localId: Long): List<Long>
    suspend fun loadNordeFenCached(localId: Long): List<Long>
}
