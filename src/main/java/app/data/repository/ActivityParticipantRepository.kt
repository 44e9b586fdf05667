package app.data.repository

import contacts.Person

interface ActivityParticipantRepository {
    suspend fun saveParticipants(activityId: Long, participants: List<Person>)
    /**
     * Same signature as loadParticipants, but not suspending.
     */
    fun getParticipants(activityId: Long): List<Person>
    suspend fun loadParticipants(activityId: Long): List<Person>
}
