/*
 * Replaces and reads an activity's Person participants by id; getParticipants blocks, while
 * loadParticipants suspends.
 */
package app.data.repository

import app.models.organization.Person

interface ActivityParticipantRepository {
    suspend fun replaceParticipants(activityId: Long, participants: List<Person>)
    fun getParticipants(activityId: Long): List<Person>
    suspend fun loadParticipants(activityId: Long): List<Person>
}
