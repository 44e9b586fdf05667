/*
 * Exposes follower data backed by a link repository. loadFollowers wraps the repository's observed
 * links in a MediatorLiveData. Each emission runs updateFollowers, which looks up every follower's
 * user on the IO context and posts the filtered list on the main context. followerScopes holds one
 * scope per LiveData, so a new emission cancels the lookup still running for the previous one.
 * addFollower and removeFollower pass their arguments straight to the repository.
 */
package com.jalvolor.commonfeatures.followers

import androidx.lifecycle.MediatorLiveData
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Follower
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.LinkedEntityRepository
import id.CoroutineContextProvider
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * followerScopes is a WeakHashMap, so an entry goes away once its LiveData is no longer referenced
 * elsewhere.
 */
class FollowersViewModel(
    private val userRepository: EntityDao,
    private val followersRepository: LinkedEntityRepository,
    private val contextProvider: CoroutineContextProvider
) {
    // The scope of the latest emission for each followers LiveData.
    private val followerScopes = WeakHashMap<MediatorLiveData<List<Follower>>, CoroutineScope>()
    fun removeFollower(
        localId: Long,
        jalvolorId: Long?,
        linkedType: String,
        linkedJalvolorId: Long?
    ) {
        followersRepository.deleteLink(localId, jalvolorId, linkedType, linkedJalvolorId)
    }

    fun loadFollowers(
        linkedLocalId: Long,
        linkedType: String
    ): MediatorLiveData<List<Follower>> {
        val followersLiveData: MediatorLiveData<List<Follower>> = MediatorLiveData<List<Follower>>()
        val followersQuery = followersRepository.observeLinks(linkedType, linkedLocalId)
        followersLiveData.addSource(
            followersQuery,
            androidx.lifecycle.Observer { updateFollowers(followersLiveData, it?.filterNotNull()) }
        )
        return followersLiveData
    }

    // Attaches each follower's user and publishes only the followers whose user was found.
    private fun updateFollowers(
        followersLiveData: MediatorLiveData<List<Follower>>,
        followers: List<Follower>?
    ) {
        // Cancelling first stops an older, slower lookup from overwriting a newer list.
        followerScopes[followersLiveData]?.cancel()
        val coroutineScope = CoroutineScope(contextProvider.io())
        followerScopes[followersLiveData] = coroutineScope
        coroutineScope.launchWithHandler {
            // On a null emission nothing is published, so the LiveData keeps its previous value.
            followers ?: return@launchWithHandler

            val followersList = arrayListOf<Follower>()

            for (follower in followers) {
                // This sets user on the Follower objects from the query itself, with one
                // sequential getById call per follower.
                follower.user = userRepository.getById(follower.userJalvolorId)
                if (follower.user != null) followersList.add(follower)
            }

            // LiveData.value may only be set on the main thread, hence the switch.
            withContext(contextProvider.main()) {
                followersLiveData.value = followersList
            }
        }
    }

    fun addFollower(
        userJalvolorId: Long,
        linkedType: String,
        linkedLocalId: Long,
        linkedJalvolorId: Long?
    ) {
        followersRepository.addLink(
            userJalvolorId,
            linkedType,
            linkedLocalId,
            linkedJalvolorId
        )
    }
}
