/*
 * Lists, checks and adds deal participants; only addParticipant is non-suspending, and it returns
 * the added PersonData in a wrapper.
 */
package app.filters

import com.jalvolor.models.PersonData
import response.ResponseResultWrapperWithData

interface ParticipantRemoteSource {
    suspend fun getParticipants(dealId: Long): List<PersonData>?
    suspend fun isParticipant(participantId: Long, dealId: Long): Boolean
    fun addParticipant(personJalvolorId: Long, dealJalvolorId: Long): ResponseResultWrapperWithData<PersonData>
}
