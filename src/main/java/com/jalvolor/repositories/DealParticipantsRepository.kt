/*
 * Stores deal participants as PersonData rows in a local store, each write run through the
 * transaction manager, and fetches them from a remote source. During sync only creations reach the
 * remote side: syncCreate looks up the remote ids of the participant's person and deal, then asks
 * the remote source to add the participant. Updates and deletes are reported as successful without
 * any remote call. Collaborators are resolved from Kodein DI, lazily through property delegates.
 */
package com.jalvolor.repositories

import app.filters.ParticipantRemoteSource as DealParticipantsRemoteDatasource
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.PersonData
import com.jalvolor.models.UpdateChange
import app.data.repository.DealProductRepository as DealParticipantsLocalDatasource
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.domain.DeleteDealsResult
import kotlinx.coroutines.flow.Flow
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import response.ApiResponse
import response.FailureResponse
import response.SuccessResponse

/**
 * The entity-change datasource is resolved eagerly with di.direct because the base class needs it
 * at construction time.
 */
class DealParticipantsRepository(di: DI) :
    BaseEntityRepository<Long, PersonData>(
        di,
        di.direct.instance<EntityChangeLocalDataSource<Long>>()
    ) {
    override val entityType = AnalyticsEntityType.PARTICIPANTS
    val local: DealParticipantsLocalDatasource by instance()
    val remote: DealParticipantsRemoteDatasource by instance()
    val personLocal: PersonLocalDatasource by instance()
    val dealLocal: DealLocalDatasource by instance()
    private val transactionManager: JalvolorTransactionManager by instance()

    /**
     * Removes every participant of the deal in a single transaction.
     */
    suspend fun clearForDeal(dealLocalId: Long) =
        transactionManager.runInTransaction { local.deleteDealProducts(dealLocalId) }

    // Calls the remote datasource only when both remote ids are known; the local row is removed in either case.
    suspend fun updateParticipantIds(localId: Long, jalvolorId: Long?, dealId: Long?) =
        when {
            jalvolorId != null && dealId != null -> {
                remote.isParticipant(jalvolorId, dealId)
                transactionManager.runInTransaction { local.deleteDealProduct(localId) }
                // Makes this branch's value Unit, discarding the transaction's result.
                Unit
            }
            else -> transactionManager.runInTransaction { local.deleteDealProduct(localId) }
        }

    override fun prepareEntity(entity: PersonData) = Unit

    fun observeParticipants(dealLocalId: Long): Flow<List<PersonData>> {
        return local.observeDealProducts(dealLocalId)
    }

    override suspend fun writeEntity(entity: PersonData) {
        transactionManager.runInTransaction { local.updateDealProduct(entity) }
    }

    /**
     * No remote call is made, so update and delete changes count as synced as soon as they are
     * processed.
     */
    override fun syncDelete(change: DeleteChange<Long>) = SuccessResponse
    override fun syncUpdate(change: UpdateChange<Long>) = SuccessResponse

    override suspend fun getByLocalId(localId: Long): PersonData? {
        return local.getDealProductByLocalId(localId)
    }

    override suspend fun diffFields(
        newEntity: PersonData,
        old: PersonData
    ): Map<String, String> {
        // An empty map means no field differences are ever reported for participants.
        return mapOf()
    }

    /**
     * Returning null means participants have no inactive-entity cleanup.
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? = null

    suspend fun fetchRemote(dealRemoteId: Long): List<PersonData> {
        // A null remote result becomes an empty list, so callers never receive null.
        return remote.getParticipants(dealRemoteId).orEmpty()
    }

    suspend fun insertParticipants(dealParticipant: List<PersonData>) {
        transactionManager.runInTransaction { local.saveDealProducts(dealParticipant) }
    }

    // The participant can only be added remotely once both the person and the deal have remote ids.
    override fun syncCreate(change: CreateChange<Long>): ApiResponse {
        val localId = change.entityLocalId
        // If the local row is already gone, the change is treated as done and reports success.
        val localParticipant: PersonData = local.getByLocalIdBlocking(localId) ?: return SuccessResponse
        val remotePersonId = localParticipant.personLocalId?.let { personLocal.getPersonByLocalId(it)?.jalvolorId }
        val remoteDealId = localParticipant.relatedDealLocalId?.let { dealLocal.getByLocalId(it)?.jalvolorId }
        // Fails when either id is missing, for example when the person exists only locally and has
        // no remote id yet.
        if (remotePersonId == null || remoteDealId == null) {
            return FailureResponse
        }
        val response = remote.addParticipant(remotePersonId, remoteDealId)
        // Saves the returned participant locally only when the response carries data; the response
        // itself is returned unchanged either way.
        response.data?.let { local.insertBlocking(it) }
        return response
    }
}
