package com.jalvolor.room.datasources

import com.jalvolor.models.DealData
import dao.DealDao
import app.activity4.DealRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import repositories.DealRepository

/**
 * Room-backed implementation of [DealRepository].
 */
class DealRoomDataSource(private val dao: DealDao) : DealRepository {

    override fun insert(entity: DealData) {
        dao.insert(DealRoom.fromModel(entity))
    }

    override suspend fun getDealProductByLocalId(localId: Long): DealData? {
        return dao.getByLocalId(localId)?.toModel()
    }

    override fun observeDealProducts(dealLocalId: Long): Flow<List<DealData>> {
        return dao.observeByDealLocalId(dealLocalId)
            .map { roomList -> roomList.map { it.toModel() } }
    }

    override suspend fun saveDealProducts(items: List<DealData>) {
        val roomList = items.map { DealRoom.fromModel(it) }
        dao.insertAll(roomList)
    }

    /**
     * Updates the jalvolor id of a matching stored row, or inserts a new row
     * and assigns its local id to [dealProduct].
     */
    override suspend fun updateDealProduct(dealProduct: DealData) {
        val roomItem = DealRoom.fromModel(dealProduct)
        // A stored row is matched by deal and product local ids, not by the local id carried on
        // dealProduct.
        val existing = dao.findByDealAndProduct(roomItem.dealLocalId, roomItem.productLocalId)

        if (existing != null) {
            // Skips the write when the jalvolor id already matches, so an unchanged row is never
            // rewritten.
            if (existing.jalvolorId != dealProduct.id) {
                existing.jalvolorId = dealProduct.id
                dao.insert(existing)
            }
        } else {
            val newLocalId = dao.insert(roomItem)
            // Only a newly inserted row writes its local id back; on a match, dealProduct.localId
            // is left as it was.
            dealProduct.localId = newLocalId
        }
    }

    override suspend fun deleteDealProduct(localId: Long) {
        dao.deleteByLocalId(localId)
    }

    override suspend fun deleteDealProducts(dealLocalId: Long) {
        dao.deleteByDealLocalId(dealLocalId)
    }

    override fun getByLocalId(localId: Long): DealData? {
        return dao.getByLocalId(localId)?.toModel()
    }
}
