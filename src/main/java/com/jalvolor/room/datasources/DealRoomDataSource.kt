package com.jalvolor.room.datasources

import com.jalvolor.models.PersonData
import app.customfields2.DealDao3
import app.activity4.DealParticipantRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.data.repository.DealProductRepository

/**
 * Room-backed implementation of [DealProductRepository]: the participants of deals
 * (deal_participants), each a person linked to a deal.
 */
class DealRoomDataSource(private val dao: DealDao3) : DealProductRepository {

    override fun insertBlocking(entity: PersonData) {
        dao.insert(DealParticipantRoom.fromModel(entity))
    }

    override fun updateBlocking(entity: PersonData) {
        dao.insert(DealParticipantRoom.fromModel(entity))
    }

    override fun deleteBlocking(entity: PersonData) {
        entity.getId()?.let { dao.deleteByLocalId(it) }
    }

    override fun getByRemoteIdBlocking(remoteId: Long): PersonData {
        return dao.getByRemoteId(remoteId)!!.toModel()
    }

    override suspend fun getDealProductByLocalId(localId: Long): PersonData? {
        return dao.getByLocalId(localId)?.toModel()
    }

    override fun observeDealProducts(dealLocalId: Long): Flow<List<PersonData>> {
        return dao.observeByDealLocalId(dealLocalId)
            .map { roomList -> roomList.map { it.toModel() } }
    }

    override suspend fun saveDealProducts(items: List<PersonData>) {
        val roomList = items.map { DealParticipantRoom.fromModel(it) }
        dao.insertAll(roomList)
    }

    /**
     * Updates the jalvolor id of a matching stored row, or inserts a new row
     * and assigns its local id to [dealProduct].
     */
    override suspend fun updateDealProduct(dealProduct: PersonData) {
        val roomItem = DealParticipantRoom.fromModel(dealProduct)
        // A stored row is matched by person and deal local ids, not by the local id carried on
        // dealProduct.
        val existing = dao.getByPersonAndDeal(roomItem.personLocalId, roomItem.relatedDealLocalId)

        if (existing != null) {
            // Skips the write when the jalvolor id already matches, so an unchanged row is never
            // rewritten.
            if (existing.remoteId != dealProduct.getJalvolorId()) {
                existing.remoteId = dealProduct.getJalvolorId()
                dao.insert(existing)
            }
        } else {
            val newLocalId = dao.insert(roomItem)
            // Only a newly inserted row writes its local id back; on a match, dealProduct's local id
            // is left as it was.
            dealProduct.setId(newLocalId)
        }
    }

    override suspend fun deleteDealProduct(localId: Long) {
        dao.deleteByLocalId(localId)
    }

    override suspend fun deleteDealProducts(dealLocalId: Long) {
        dao.deleteByDealLocalId(dealLocalId)
    }

    override fun getByLocalIdBlocking(localId: Long): PersonData? {
        return dao.getByLocalId(localId)?.toModel()
    }
}
