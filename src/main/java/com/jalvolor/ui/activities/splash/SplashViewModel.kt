/*
 * Turns server-side object and sub-object ids from a navigation request into local database ids,
 * and publishes them as a pair through LiveData. navigateToObject starts a coroutine on
 * viewModelScope. It resolves the main object inside a transaction on the Default dispatcher, then
 * resolves the sub-object outside that transaction, and then sets the pair. observeIds returns the
 * same LiveData instance, so the view observes what navigateToObject writes.
 */
package com.jalvolor.ui.activities.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class SplashViewModel(
    private val activityRepository: ActivityRepository,
    private val personRepository: PersonRepository,
    private val transactionManager: TransactionRunner,
    private val noteRepository: NoteRepository,
    private val dealRepository: DealRepository,
    private val leadRepository: LeadRepository,
    private val organizationRepository: OrganizationRepository,
) : ViewModel(), SplashView {
    /**
     * Holds the latest (object, sub-object) local id pair. Either part is null when its type is
     * unrecognised, its id is null, or the lookup finds nothing.
     */
    private val pairLiveData = MutableLiveData<Pair<Long?, Long?>>()

    private suspend fun getLocalActivityId(jalvolorId: Long): Long? {
        return activityRepository.getActivityByJalvolorId(jalvolorId)?.id
    }

    private suspend fun getLocalNoteId(jalvolorId: Long): Long? {
        return noteRepository.getNoteByJalvolorId(jalvolorId).first()?.id
    }

    /**
     * Only "note" and "activity" resolve, and any other type gives null. Notes use the first value
     * emitted by the repository's flow.
     */
    private suspend fun getLocalSubObjectId(objectJalvolorId: Long?, objectType: String?): Long? {
        return when {
            objectType == "note" -> objectJalvolorId?.let { getLocalNoteId(it) }
            objectType == "activity" && objectJalvolorId != null -> getLocalActivityId(objectJalvolorId)
            else -> null
        }
    }

    /**
     * Leads are looked up by the string leadJalvolorId and every other type by objectId. The found
     * id is converted to Long, and an unrecognised type gives null.
     */
    private suspend fun getLocalObjectId(objectId: Long?, leadJalvolorId: String?, objectType: String?): Long? {
        return when (objectType) {
            "deal" -> objectId?.let { id -> dealRepository.fetchDeal(id)?.localId }
            "lead" -> leadJalvolorId?.let { id -> leadRepository.findOrFetchLead(id)?.id }
            "organization" -> objectId?.let { id -> organizationRepository.getOrFetchByJalvolorId(id)?.id }
            "person" -> objectId?.let { id -> personRepository.refreshOrDelete(id)?.id }
            "activity" -> objectId?.let { id -> getLocalActivityId(id) }
            else -> null
        }?.toLong()
    }

    override fun observeIds(): MutableLiveData<Pair<Long?, Long?>> {
        return pairLiveData
    }

    override fun navigateToObject(
        jalvolorId: Long?,
        leadJalvolorId: String?,
        type: String?,
        subObjectJalvolorId: Long?,
        subObjectType: String?,
    ) {
        viewModelScope.launchWithHandler {
            val objectId = withContext(Dispatchers.Default) {
                transactionManager.runInTransaction { getLocalObjectId(jalvolorId, leadJalvolorId, type) }
            }

            // When either sub-object field is null, the sub-object lookup is skipped and only the
            // object id is published, paired with null.
            if (subObjectJalvolorId == null || subObjectType == null) {
                pairLiveData.value = Pair(objectId, null)
            } else {
                val subObjectId = withContext(Dispatchers.Default) {
                    getLocalSubObjectId(subObjectJalvolorId, subObjectType)
                }
                pairLiveData.value = Pair(objectId, subObjectId)
            }
        }
    }
}
