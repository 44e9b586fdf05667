/*
 * Works out which user owns an entity and publishes that owner as OwnerData, along with whether it
 * matches the repository's first user and whether it may be edited. At construction, a coroutine
 * looks up the owner id and writes it into ownerIdFlow. selectOwner pushes later ids into the same
 * flow. The state flow reacts to each non-null id by reading users from the repository and
 * emitting one OwnerData.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao as UserRepository
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.config.OwnerData
import app.config.OwnerSelector

class EntityFieldViewModel(
    override val di: DI,
    private val entityId: Long?,
    private val entityType: AnalyticsEntityType,
) : OwnerSelector, DIAware {
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userRepository: UserRepository by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private var owner: User? = null
    private var resolvedOwnerId: Long? = null
    private val ownerIdFlow = MutableStateFlow<Long?>(null)
    /**
     * A null entityId marks a new entity. That makes every emitted OwnerData editable and makes
     * canEdit return true.
     */
    private val isNewEntity = entityId == null

    init {
        // The lookup runs asynchronously, so state emits nothing until it stores a non-null id.
        CoroutineScope(coroutineContextProvider.main).launchWithHandler {
            resolvedOwnerId = fetchOwnerId()
            ownerIdFlow.update { resolvedOwnerId }
        }
    }

    private val state = flow {
        ownerIdFlow.collect { ownerId ->

            if (ownerId == null) return@collect

            val previousUser = userRepository.getFirst()
            val currentUser = userRepository.getByJalvolorId(ownerId)
            // If both lookups return null, null == null makes isCurrentUser true.
            val isCurrentUser = previousUser?.data == currentUser?.data

            // Only selectOwner sets owner. Before that, this is true only when previousUser or its
            // data is null.
            val isSelectedOwner = owner?.data == previousUser?.data

            val isEditable = if (userSelfStorageHelper.canModifyOwnerFor(entityType) || isNewEntity || isSelectedOwner) true else false

            emit(
                OwnerData(
                    currentUser,
                    isCurrentUser,
                    isEditable,
                ),
            )
        }
    }.flowOn(coroutineContextProvider.main)

    // Owner of an existing entity, or the current user's id for a new one.
    private suspend fun fetchOwnerId(): Long? =
        if (entityId != null) {
            userRepository.findJalvolorId(entityType, entityId)
        } else {
            userRepository.getFirst()?.data
        }

    override fun getCurrentUser() = entityType

    override fun selectOwner(ownerId: Long?) {
        CoroutineScope(coroutineContextProvider.main).launchWithHandler {
            // owner is loaded only while no id has been resolved. ownerIdFlow still receives
            // ownerId in every case, and state skips a null.
            if (resolvedOwnerId == null) {
                if (ownerId != null) {
                    resolvedOwnerId = ownerId
                    owner  = userRepository.getByJalvolorId(ownerId)
                }
            }
            ownerIdFlow.update { ownerId }
        }
    }

    override val ownerDataFlow: Flow<OwnerData>
        get() = state

    override fun canEdit() = isNewEntity
}
