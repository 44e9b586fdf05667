package com.jalvolor.base.business.domain.usecase

import com.jalvolor.models.Follower
import com.jalvolor.repositories.LinkedEntityRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The followers' names that LinkedFollowersUseCaseImpl calls, joined to LinkedEntityRepository's own.

/** Clears the stored followers of the item, so that the fetched ones replace them. */
internal suspend fun LinkedEntityRepository.refreshFollowers(localId: Long, linkedType: String) =
    deleteLinks(localId, linkedType)

internal suspend fun LinkedEntityRepository.fetchFollowers(linkedType: String, localId: Long, jalvolorId: Long): List<Follower>? =
    listLinks(linkedType, localId, jalvolorId)

internal suspend fun LinkedEntityRepository.saveFollower(follower: Follower) = saveLink(follower)

/** The stored followers of the item; rows that map to no follower are left out. */
internal suspend fun LinkedEntityRepository.observeFollowers(localItemId: Long, linkedType: String): Flow<List<Follower>> =
    fetchLinks(localItemId, linkedType).map { it.filterNotNull() }
