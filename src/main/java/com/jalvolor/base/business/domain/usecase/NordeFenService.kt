/*
 * Passes follower syncing for organizations, leads, deals and persons straight to
 * LocalRemoteIdDao, and answers permission checks from the same store. isPermitted compares the
 * remote user id against the stored id list of each local record set on the identity. A record id
 * left null counts as permitted, and the user must appear in every list that is checked.
 */
package com.jalvolor.base.business.domain.usecase

import com.jalvolor.repositories.LocalRemoteIdDao
import app.mentions.PermittedUserIdentity
import app.currency.RecordSyncRepository

class NordeFenService(
    private val nordeFenRepository: LocalRemoteIdDao,
) : RecordSyncRepository {

    override suspend fun syncOrganizationFollowers(localId: Long, remoteId: Long) {
        nordeFenRepository.syncOrganizationFollowers(
            localId,
            remoteId
        )
    }

    /**
     * Unlike the other record types, leads take their remote id as a String.
     */
    override suspend fun syncLeadFollowers(localId: Long, remoteId: String) {
        nordeFenRepository.syncLeadFollowers(localId, remoteId)
    }

    override suspend fun syncDealFollowers(localId: Long, remoteId: Long) {
        nordeFenRepository.syncDealFollowers(
            localId,
            remoteId
        )
    }

    override suspend fun syncPersonFollowers(localId: Long, remoteId: Long) {
        nordeFenRepository.syncPersonFollowers(localId, remoteId)
    }

    /**
     * Example: with localDealId 5 whose stored ids are [7, 9] and the other ids null, remoteUserId
     * 9 gives true and 8 gives false. If all ids are null, the result is true.
     */
    override suspend fun isPermitted(permittedUserIdentity: PermittedUserIdentity): Boolean {
        return with(permittedUserIdentity) {
            val ldp = localDealId?.let {
                nordeFenRepository.getIdsByDealId(it)
                    .contains(remoteUserId)
            } ?: true
            val ldlp = localLeadId?.let {
                nordeFenRepository.getIdsByLeadId(it)
                    .contains(remoteUserId)
            } ?: true
            val lpp = localPersonId?.let {
                nordeFenRepository.getIdsByPersonId(it)
                    .contains(remoteUserId)
            } ?: true
            val lop = localOrganizationId?.let {
                nordeFenRepository.getIdsByOrganizationId(it)
                    .contains(remoteUserId)
            } ?: true
            return ldp && ldlp && lpp && lop
        }
    }
}
