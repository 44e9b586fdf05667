/*
 * Exposes a deal's participants as a flow in which each emitted list has its persons looked up
 * before reaching the collector, plus two writes that add or change participant rows.
 * observeParticipants wraps the repository flow in EnrichedParticipantsFlow, whose collector fills
 * each item's person field through personRepository and then forwards the same list downstream.
 * Nothing is looked up until the returned flow is collected, and each collection does its own
 * lookups.
 */
package com.jalvolor.ui.activities.dealparticipants

import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonData
import com.jalvolor.repositories.DealParticipantsRepository
import com.jalvolor.repositories.PersonRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DealParticipantsUseCase(
    private val personRepository: PersonRepository,
    private val participantsRepository: DealParticipantsRepository,
) {

    fun observeParticipants(dealLocalId: Long): Flow<List<PersonData>> {
        return participantsRepository.observeParticipants(dealLocalId)
            .enrichWithPersonData()
    }

    private fun Flow<List<PersonData>>.enrichWithPersonData(): Flow<List<PersonData>> {
        // Passing the use case gives the nested collector access to personRepository; the wrapper
        // is cold and starts no work until collected.
        return EnrichedParticipantsFlow(this, this@DealParticipantsUseCase)
    }

    suspend fun removeParticipant(localId: Long, jalvolorId: Long?, dealId: Long?) {
        participantsRepository.updateParticipantIds(localId, jalvolorId, dealId)
    }

    /**
     * Writes a fresh record holding a ModelData with null, the given person and deal local ids,
     * and null in the remaining slot.
     */
    suspend fun addParticipant(personLocalId: Long, dealLocalId: Long) {
        participantsRepository.updateEntity(
            PersonData(ModelData(null), personLocalId, null, dealLocalId)
        )
    }

    /**
     * Helper flow that enriches PersonData with actual Person entities from the database.
     */
    private class EnrichedParticipantsFlow(
        private val flow: Flow<List<PersonData>>,
        private val useCase: DealParticipantsUseCase,
    ) : Flow<List<PersonData>> {

        override suspend fun collect(collector: FlowCollector<List<PersonData>>) {
            flow.collect(PersonEnrichingCollector(collector, useCase))
        }

        /**
         * FlowCollector that enriches PersonData with Person entities from database before passing to downstream collector.
         */
        private class PersonEnrichingCollector(
            private val downstream: FlowCollector<List<PersonData>>,
            private val useCase: DealParticipantsUseCase,
        ) : FlowCollector<List<PersonData>> {
            /**
             * Lookups run one after another on the emitting coroutine, so the list reaches
             * downstream only after every item with a non-null personLocalId has its person set;
             * items with a null id keep whatever person they had. The list is changed in place and
             * the same instance is emitted.
             */
            override suspend fun emit(value: List<PersonData>) {
                value.forEach { personData ->
                    personData.personLocalId?.let { personLocalId ->
                        personData.person = useCase.personRepository.getByLocalId(personLocalId)
                    }
                }
                downstream.emit(value)
            }
        }
    }
}
