package app.currency

import app.mentions.PermittedUserIdentity

interface RecordSyncRepository {
    /**
     * Remote ids are Long here; syncLeadFollowers takes the String form.
     */
    suspend fun syncOrganizationFollowers(localId: Long, remoteId: Long)
    suspend fun syncLeadFollowers(localId: Long, remoteId: String)
    suspend fun syncDealFollowers(localId: Long, remoteId: Long)
    suspend fun syncPersonFollowers(localId: Long, remoteId: Long)
    suspend fun isPermitted(permittedUserIdentity: PermittedUserIdentity): Boolean
}
