package app.currency

import app.mentions.PermittedUserIdentity

interface RecordSyncRepository {
    /**
     * Remote ids are Long here; updateRemoteIdFromString takes the String form.
     */
    suspend fun updateRemoteId(localId: Long, remoteId: Long)
    suspend fun updateRemoteIdFromString(localId: Long, remoteId: String)
    suspend fun markSynced(localId: Long, remoteId: Long)
    suspend fun markDeleted(localId: Long, remoteId: Long)
    suspend fun isPermitted(permittedUserIdentity: PermittedUserIdentity): Boolean
}
