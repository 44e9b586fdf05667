/*
 * Exposes a deal's participants as a flow read from local storage, each with its person record
 * reloaded by local id. observeDeals returns an empty flow when there is no local deal id.
 * Otherwise, before the first emission, onStart can fetch the participants from remote, save their
 * persons, relink them to local ids and replace the deal's stored participants. The whole chain
 * runs on the IO dispatcher.
 */
package com.jalvolor.base.business.domain.usecase

import com.jalvolor.models.PersonData
import com.jalvolor.repositories.DealParticipantsRepository
import com.jalvolor.repositories.PersonRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import app.currency.DealRepository

/**
 * Get deal related persons
 */
class GetDealPersonsUseCase(
    private val personRepository: PersonRepository,
    private val participantsRepository: DealParticipantsRepository
) : DealRepository {

    override suspend fun observeDeals(dealLocalId: Long?, dealJalvolorId: Long?, useLocalOnly: Boolean) : Flow<List<PersonData>> {
        // When useLocalOnly is true, remoteId becomes null, which makes onStart skip the remote
        // refresh.
        val remoteId = if (useLocalOnly) null else dealJalvolorId

        if (dealLocalId == null) {
            // The flow has an empty body, so collectors receive no list at all, not even an empty
            // one.
            return flow {  }
        }
        return participantsFlowForDeal(dealLocalId)
            .onStart {
                // Refresh the stored participants from remote unless only local data is wanted
                if( null == dealJalvolorId || null == remoteId )
                    // The refresh runs only when a remote deal id exists and local-only mode is
                    // off.
                    return@onStart
                // If fetchRemote returns null, the deal's stored participants are left as they
                // are.
                participantsRepository.fetchRemote(dealJalvolorId)?.let { participants ->
                    val mappedParticipants = participants.map { personData ->
                        personData.person?.let { person ->
                            val savedPerson = personRepository.save(person)

                            // Each participant is relinked to the local deal and to the saved
                            // person's local id, so that mapDealPersonsForDeal can reload the
                            // person later. Entries without a person pass through unchanged.
                            personData.relatedDealLocalId = dealLocalId
                            personData.person = savedPerson
                            personData.personLocalId = savedPerson.id
                        }
                        personData
                    }

                    // Clearing before inserting replaces the deal's rows instead of merging them,
                    // so participants that are missing remotely are dropped.
                    participantsRepository.clearForDeal(dealLocalId)
                    participantsRepository.insertParticipants(mappedParticipants)
                }
            }
            .flowOn(Dispatchers.IO)
    }

    private suspend fun participantsFlowForDeal(dealLocalId: Long): Flow<List<PersonData>> {
        return participantsRepository
            .observeParticipants(dealLocalId)
            .mapDealPersonsForDeal()
    }

    private fun Flow<List<PersonData>>.mapDealPersonsForDeal(): Flow<List<PersonData>> {
        // Each emitted list is enriched in place. Entries without personLocalId keep whatever
        // person they already carry.
        return map { dealsList ->
            dealsList.map { personData ->
                personData.personLocalId?.let { personLocalId ->
                    personData.person = personRepository.getByLocalId(personLocalId)
                }
                personData
            }
        }
    }
}
