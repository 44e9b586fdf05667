/*
 * Keeps follower links in step between a local LinkedItemRepository and a remote
 * ParticipantLinkDao. deleteLink and addLink launch on their own IO scopes and return before the
 * work finishes. The other methods suspend or return local LiveData. addLink hands back an empty
 * MutableLiveData at once and posts the saved model later, so callers must observe it rather than
 * read its value straight away.
 */
package com.jalvolor.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Follower
import com.jalvolor.models.ModelData
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.filters.ParticipantLinkDao
import app.data.repository.LinkedItemRepository

/**
 * Local writes go through transactionManager; remote calls happen only when Jalvolor ids are
 * known.
 */
class LinkedEntityRepository(val local: LinkedItemRepository, val remote: ParticipantLinkDao, val transactionManager: TransactionRunner, private val contextProvider: CoroutineContextProvider) {

    // Removes the link remotely when both ids are known, then always removes it locally.
    fun deleteLink(localId: Long, jalvolorId: Long?, linkedType: String, linkedJalvolorId: Long?) {
        // The scope is not tied to any caller lifecycle, so the delete carries on after this
        // method returns.
        CoroutineScope(Dispatchers.IO).launchWithHandler {
            if (jalvolorId == null || linkedJalvolorId == null) {
                transactionManager.runInTransaction {
                    local.deleteLinkedItem(localId, linkedType)
                }
            } else {
                // If this remote call throws, the local delete below does not run, and the local
                // row stays.
                remote.deleteParticipantLink(jalvolorId, linkedType, linkedJalvolorId)
                transactionManager.runInTransaction {
                    local.deleteLinkedItem(localId, linkedType)
                }
            }
        }
    }

    suspend fun deleteLinks(entityLocalId: Long, linkedType: String) {
        transactionManager.runInTransaction {
            local.deleteLinkedItemsForEntity(entityLocalId, linkedType)
        }
    }

    /**
     * Parameter order is swapped when passed on: the local store takes the local id first.
     */
    fun observeLinks(linkedType: String, linkedLocalId: Long): LiveData<List<Follower?>> = local.observeLinkedItems(linkedLocalId, linkedType)

    suspend fun fetchLinks(linkedLocalId: Long, linkedType: String) = local.fetchLinkedItems(linkedLocalId, linkedType)

    /**
     * Unlike the other reads, this goes to the remote source and needs both the local and Jalvolor
     * ids.
     */
    suspend fun listLinks(linkedType: String, linkedLocalId: Long, linkedJalvolorId: Long) = remote.listParticipantLinks(linkedType, linkedLocalId, linkedJalvolorId)

    fun addLink(userJalvolorId: Long, linkedType: String, linkedLocalId: Long, linkedJalvolorId: Long?): LiveData<Follower> {
        var remoteModel: Follower? = null
        val model = Follower(ModelData(null), userJalvolorId, linkedType, linkedLocalId)
        val resultModel = MutableLiveData<Follower>()

        // This uses contextProvider.io(), whereas deleteLink uses Dispatchers.IO directly.
        CoroutineScope(contextProvider.io()).launchWithHandler {
            linkedJalvolorId
                ?.let { remoteModel = remote.addParticipantLink(userJalvolorId, linkedType, linkedLocalId, it) }
            // Only data is taken from the remote match; user id, type and local id stay as passed.
            // With no linkedJalvolorId or no match, data stays ModelData(null).
            remoteModel?.let { model.data = it.data }

            // The save runs outside transactionManager, and postValue delivers the result to
            // observers on the main thread.
            resultModel.postValue(local.saveLinkedItem(model))
        }
        return resultModel
    }

    /**
     * This runs the same local save as addLink, but inside a transaction and with no remote call.
     */
    suspend fun saveLink(model: Follower) {
        transactionManager.runInTransaction {
            local.saveLinkedItem(model)
        }
    }
}
