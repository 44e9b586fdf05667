package app.data.repository

interface NordeFenRepository {
    suspend fun saveNordeFen(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    /**
     * Same as saveNordeFen, but the remote id is a String.
     */
    suspend fun saveNordeFenWithStringId(
        localId: Long,
        remoteId: String,
        nordeFen: List<Long>
    )
    suspend fun saveNordeFenForPerson(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    suspend fun saveNordeFenForOrg(
        localId: Long,
        remoteId: Long,
        nordeFen: List<Long>
    )
    /**
     * Lookups take only the local id, not the remote id.
     */
    suspend fun getNordeFenForActivity(localId: Long): List<Long>
    suspend fun getNordeFen(localId: Long): List<Long>
    suspend fun getNordeFenForPerson(localId: Long): List<Long>
    suspend fun getNordeFenForOrg(localId: Long): List<Long>
}
