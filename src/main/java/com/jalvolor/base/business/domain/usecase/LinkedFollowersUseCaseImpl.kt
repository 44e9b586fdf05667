package com.jalvolor.base.business.domain.usecase

import app.currency.LinkedItemRepository
import com.jalvolor.models.Follower
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.LinkedEntityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * Implementation class of followers use cases
 */
internal class LinkedFollowersUseCaseImpl(
    private val followersRepository: LinkedEntityRepository,
    private val userRepository: EntityDao
) : LinkedItemRepository {

    /**
     * Without a local id there is nothing to observe, so the flow completes at once without
     * emitting.
     */
    override suspend fun observeLinkedItems(
        linkedLocalId: Long?,
        linkedJalvolorId: Long?,
        linkedType: String?,
        useLocalOnly: Boolean
    ): Flow<List<Follower>> =
        linkedLocalId?.let {
            fetchLinkedFollowers(
                linkedLocalId = it,
                linkedJalvolorId = linkedJalvolorId,
                linkedType = linkedType.orEmpty(),
                useLocalOnly = useLocalOnly
            )
        } ?: flow { }

    /**
     * Fetches a [Flow] of followers for a given [linkedType] and [linkedLocalId].
     * If a [linkedJalvolorId] is provided the followers are refreshed and saved when collection starts.
     * If [useLocalOnly] is `true` only local data will be used.
     * @returns [Flow] of the observed followers.
     */
    private suspend fun fetchLinkedFollowers(
        linkedLocalId: Long,
        linkedJalvolorId: Long?,
        linkedType: String,
        useLocalOnly: Boolean
    ): Flow<List<Follower>> =
        fetchFollowersFlow(linkedLocalId, linkedType)
            .onStart {
                // A remote refresh needs a Jalvolor id and is skipped in local-only mode; the
                // local flow is still collected.
                if (linkedJalvolorId == null || useLocalOnly) return@onStart

                // onStart runs before upstream collection, so the first emitted list already
                // reflects the refresh and the saves.
                followersRepository.refreshFollowers(localId = linkedLocalId, linkedType = linkedType)

                // A null fetch result saves nothing. flowOn(IO) runs this work and the upstream
                // collection off the caller's dispatcher.
                followersRepository.fetchFollowers(
                    linkedType = linkedType,
                    localId = linkedLocalId,
                    jalvolorId = linkedJalvolorId
                )?.forEach { follower ->
                    followersRepository.saveFollower(follower = follower)
                }
            }.flowOn(Dispatchers.IO)

    /**
     * Creates a new [Flow] of followers that adds the follower's user to the mapped item.
     * @returns [Flow] of followers.
     */
    private suspend fun fetchFollowersFlow(linkedLocalId: Long, linkedType: String): Flow<List<Follower>> {
        val followersFlow = followersRepository.observeFollowers(
            localItemId = linkedLocalId,
            linkedType = linkedType
        )
        // A custom Flow so each emitted list gets its users attached first. This costs one user
        // lookup per follower on every emission.
        return object : Flow<List<Follower>> {
            override suspend fun collect(collector: FlowCollector<List<Follower>>) {
                followersFlow.collect {
                    // Mutates the followers in place, so the emitted list holds the same objects
                    // with user set.
                    it.forEach { follower ->
                        follower.user =
                            userRepository.getByJalvolorId(jalvolorId = follower.userJalvolorId)
                    }
                    collector.emit(it)
                }
            }
        }
    }
}
