/*
 * Exposes the follower list for one linked record and signals once if the first loaded list is
 * empty. The list comes from the LiveData returned by followersUseCase, and add and remove calls
 * are passed to it without touching followers here.
 */
package com.jalvolor.commonfeatures.followers

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.jalvolor.models.Follower

import events.SingleLiveEvent

class CallSummaryViewModel(
    private val linkedType: String,
    private val linkedLocalId: Long,
    private val linkedJalvolorId: Long?,
    private val followersUseCase: FollowersViewModel
) : ViewModel() {

    val followers = MediatorLiveData<List<Follower>>()
    val events = SingleLiveEvent<Boolean>()

    /**
     * Cleared after the first non-null list, empty or not, so later empty lists never fire the
     * event.
     */
    private var isInitialLoad = true

    init {
        // MediatorLiveData only relays this source while followers has an active observer.
        followers.addSource(followersUseCase.loadFollowers(linkedLocalId, linkedType)) {
            onFollowersLoaded(it)
        }
    }

    private fun onFollowersLoaded(followers: List<Follower>?) {
        // Null emissions are skipped and leave isInitialLoad set.
        followers?.let {
            this.followers.value = it
            // Only the first loaded list triggers the empty event
            if (isInitialLoad && it.isEmpty()) {
                events.call()
            }
            isInitialLoad = false
        }
    }

    fun removeFollower(localId: Long, jalvolorId: Long?) {
        // Removal passes the linked Jalvolor id, which may be null, while loading uses only the
        // local id.
        followersUseCase.removeFollower(localId, jalvolorId, linkedType, linkedJalvolorId)
    }

    fun addFollower(userJalvolorId: Long) {
        followersUseCase.addFollower(userJalvolorId, linkedType, linkedLocalId, linkedJalvolorId)
    }
}
