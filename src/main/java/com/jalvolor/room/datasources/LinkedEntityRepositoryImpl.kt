/*
 * Stores and reads follower links between a user and a linked item, which is identified by a local
 * id and a type. It converts between FollowerRoom rows and Follower models. Saving first looks for
 * an existing link so that a second row is not added. Reads are offered both as LiveData and as a
 * Flow, and each emitted list is mapped again.
 */
package com.jalvolor.room.datasources

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.jalvolor.models.Follower
import app.customfields2.LinkedItemDao
import app.activity4.FollowerRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.data.repository.LinkedItemRepository

/**
 * Implementation of LinkedItemRepository backed by LinkedItemDao (the followers table).
 * Maps between Follower model and FollowerRoom entities.
 */
class LinkedEntityRepositoryImpl(
    private val linkedDao: LinkedItemDao
) : LinkedItemRepository {

    override suspend fun saveLinkedItem(model: Follower): Follower? {
        // reuse an existing link for the same user and linked item if there is one
        val entity = FollowerRoom.fromModel(model)
        val existing = linkedDao.getLinkByUserAndLocal(
            entity.userJalvolorId,
            entity.linkedLocalId,
            entity.linkedType
        )

        // When a link already exists, only its jalvolorId is refreshed and written back, and only
        // if it changed. If that row's toModel returns null, the code falls through and inserts
        // the new entity as a separate row.
        if (existing != null) {
            if (existing.jalvolorId != model.jalvolorId) {
                existing.jalvolorId = model.jalvolorId
                linkedDao.insertLink(existing)
            }
            existing.toModel()?.let { return it }
        }

        // The id returned by insertLink is copied into the entity so the returned model carries
        // it.
        val insertedId = linkedDao.insertLink(entity)
        entity.localId = insertedId
        return entity.toModel()
    }

    override fun observeLinkedItems(linkedLocalId: Long, linkedType: String): LiveData<List<Follower?>> {
        return linkedDao.liveLinksByRelated(linkedLocalId, linkedType)
            .map { list -> mapEntitiesToModels(list) }
    }

    override suspend fun fetchLinkedItems(linkedLocalId: Long, linkedType: String): Flow<List<Follower?>> {
        return linkedDao.observeLinksByRelated(linkedLocalId, linkedType)
            // transform list of entities into list of models
            .map { list -> mapEntitiesToModels(list) }
    }

    override suspend fun deleteLinkedItem(localId: Long, linkedType: String) {
        linkedDao.deleteLinkByLocalId(localId, linkedType)
    }

    override suspend fun deleteLinkedItemsForEntity(entityLocalId: Long, linkedType: String) {
        linkedDao.deleteLinksByRelated(entityLocalId, linkedType)
    }

    /**
     * Elements stay nullable because toModel may yield null for a row.
     */
    private fun mapEntitiesToModels(list: List<FollowerRoom>): List<Follower?> {
        return list.map { it.toModel() }
    }
}
